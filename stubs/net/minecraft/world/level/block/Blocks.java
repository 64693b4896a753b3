// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its jobs use; not the real class.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = of("air", Block::new, Properties.of().replaceable().noCollision());
    public static final Block STONE = of("stone", Block::new, Properties.of());
    public static final Block COBBLESTONE = of("cobblestone", Block::new, Properties.of());
    public static final Block OBSIDIAN = of("obsidian", Block::new, Properties.of());
    /**
     * Fire is a plain block here that neither spreads, burns out nor lights a portal, unlike
     * vanilla's fire block.
     */
    public static final Block FIRE = of("fire", Block::new, Properties.of().replaceable().noCollision());
    public static final Block WATER = of("water", p -> new LiquidBlock(Fluids.WATER, p),
            Properties.of().replaceable().noCollision());
    public static final Block NETHER_PORTAL = of("nether_portal", p -> new Block(p) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.HORIZONTAL_AXIS);
        }

        // A neighbour in the portal's plane must be portal or frame, or the portal goes.
        @Override
        public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
            boolean inPlane = direction.getAxis() == state.getValue(BlockStateProperties.HORIZONTAL_AXIS) || !direction.getAxis().isHorizontal();
            // Only this one neighbour is checked, whereas vanilla rechecks the whole portal frame
            // and keeps the block while that shape is complete.
            return !inPlane || neighborState.is(this) || neighborState.getBlock().isPortalFrame(neighborState, level, neighborPos)
                    ? state : AIR.defaultBlockState();
        }
    }, Properties.of().noCollision());

    private static Block of(String name, Function<Properties, Block> factory, Properties properties) {
        return factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name))));
    }
}
