// Stand-in for Minecraft's Block: a block type with its state definition and default state; not the real class.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    private static final Map<BlockState, Integer> IDS = new HashMap<>();
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        defaultState = stateDefinition.any();
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    // Ids are handed out in the order states are first asked for.
    public static int getId(BlockState state) {
        return IDS.computeIfAbsent(state, s -> IDS.size());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() { return defaultState; }

    // NeoForge's block extension: whether this block may frame a nether portal; obsidian by default.
    public boolean isPortalFrame(BlockState state, BlockGetter level, BlockPos pos) {
        return state.is(Blocks.OBSIDIAN);
    }

    public MapCodec<? extends Block> codec() { return simpleCodec(Block::new); }

    // Rebuilds the block from this block's properties.
    protected <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(properties));
    }

    @Override
    public Item asItem() { return Item.byBlock(this); }
}
