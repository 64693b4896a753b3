// Stand-in for Minecraft's BlockBehaviour: block properties and the overridable block hooks with their plain defaults; not the real class.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        // Properties with no id are accepted here and fail only when getDescriptionId reads the
        // id; the real constructor already rejects them.
        this.properties = properties;
    }

    public String getDescriptionId() {
        // A slash in the path is kept here, while vanilla also turns it into a dot.
        return "block." + properties.id.identifier().toString().replace(':', '.');
    }

    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                             InsideBlockEffectApplier applier, boolean isPrecise) {
    }

    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                  Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public static class Properties {
        ResourceKey<Block> id;
        boolean replaceable;
        boolean hasCollision = true;

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofLegacyCopy(BlockBehaviour block) {
            Properties p = new Properties();
            // Only the two flags this stub has are copied; the real copy takes many more settings.
            p.replaceable = block.properties.replaceable;
            p.hasCollision = block.properties.hasCollision;
            return p;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties noCollision() {
            hasCollision = false;
            return this;
        }

        // Loot is not rebuilt: no block drops anything.
        public Properties noLootTable() {
            return this;
        }
    }
}
