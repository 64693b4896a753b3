/*
 * Places a fire block that, when first set on the server, asks the portal ignition handler to look
 * for a frame around it and fill it with inactive portal blocks. Its survival rule needs a solid,
 * non-replaceable, fluid-free block below, and any neighbor change rechecks that rule and turns
 * the fire into air when it fails.
 */
package com.rallalin.blocks;

import com.rallalin.logic.NetherPortalIgnitionHandler;
import com.rallalin.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The fire the magical flint places. Inside an obsidian or colored obsidian frame it lights the
 * frame as an inactive portal; elsewhere it burns on a solid block.
 */
public class EnchantedFireBlock extends Block {

    public EnchantedFireBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Runs on the server only, and only when this block is new at the position rather than a
        // state change in place, so the frame check happens once per placement.
        if (!level.isClientSide() && !oldState.is(this)) {
            NetherPortalIgnitionHandler.checkAndSpawnPortal(level, pos, ModBlocks.INACTIVE_PORTAL.get());
        }
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // Air, replaceable blocks such as grass, and any block holding a fluid all fail, so the
        // fire can't rest on them.
        return !below.isAir() && !below.canBeReplaced() && below.getFluidState().isEmpty();
    }

    @Override
    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos currentPos,
                                  Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // Returning air removes the fire as soon as the block below is broken or changed.
        return canSurvive(state, level, currentPos) ? state : Blocks.AIR.defaultBlockState();
    }
}
