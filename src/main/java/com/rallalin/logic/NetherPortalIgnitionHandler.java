/*
 * Handles right-clicks with flint and steel or a fire charge on the server. The cell in front of
 * the clicked face must be empty or replaceable, and checkAndSpawnPortal then looks for an
 * obsidian or colored-obsidian frame around it, trying the X axis first and then Z. On success,
 * the handler damages or uses up the item, plays the ignition sound and cancels the event so
 * vanilla fire is not placed. On failure, the event is left alone and vanilla handling continues.
 * The frame search finds the floor below, walks left and right along it, climbs the side pillars,
 * checks the top row, verifies the interior and fills it.
 */
package com.rallalin.logic;

import com.rallalin.blocks.ColoredObsidianBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Lights a Nether portal with Flint & Steel or a Fire Charge inside a frame
 * built from obsidian or colored obsidian.
 */
@EventBusSubscriber(modid = "rallalin")
public class NetherPortalIgnitionHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        // The frame is built only on the server; on the client the event passes through untouched.
        if (level.isClientSide()) return;

        ItemStack stack = event.getItemStack();
        if (stack.getItem() != Items.FLINT_AND_STEEL && stack.getItem() != Items.FIRE_CHARGE) return;

        BlockPos clickedPos = event.getPos();
        Direction face = event.getFace();
        if (face == null) return;

        BlockPos firePos = clickedPos.relative(face);
        // If the cell the fire would occupy is solid, no portal is attempted and vanilla behavior
        // applies.
        if (!level.isEmptyBlock(firePos) && !level.getBlockState(firePos).canBeReplaced()) return;

        Direction.Axis axis = checkAndSpawnPortal(level, firePos, Blocks.NETHER_PORTAL);
        // A null axis means no frame was found, and the event is not canceled.
        if (axis != null) {
            // Deduct item
            if (stack.getItem() == Items.FLINT_AND_STEEL && event.getEntity() != null) {
                EquipmentSlot slot = event.getHand() == InteractionHand.MAIN_HAND
                        ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
                // Flint and steel loses one point of durability. The slot tells the game which
                // hand to show breaking if it wears out.
                stack.hurtAndBreak(1, event.getEntity(), slot);
            } else if (stack.getItem() == Items.FIRE_CHARGE && !event.getEntity().getAbilities().instabuild) {
                // Creative players keep the fire charge, as with its own use.
                stack.shrink(1);
            }
            
            // Pitch ranges from 0.8 to 1.2.
            level.playSound(null, firePos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F, 
                    level.getRandom().nextFloat() * 0.4F + 0.8F);
            
            // Suppress vanilla fire placement
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    private static boolean isValidFrame(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Vanilla obsidian and any ColoredObsidianBlock can be mixed freely in one frame.
        return state.is(Blocks.OBSIDIAN) || state.getBlock() instanceof ColoredObsidianBlock;
    }

    /**
     * Fills a valid frame around pos with the given portal block (the nether portal here, the
     * inactive portal for EnchantedFireBlock) and returns its axis, or null when there is none.
     */
    public static Direction.Axis checkAndSpawnPortal(Level level, BlockPos pos, Block portal) {
        // A cell that could belong to frames on both axes is filled along X.
        if (trySpawnPortalInAxis(level, pos, Direction.Axis.X, portal)) return Direction.Axis.X;
        if (trySpawnPortalInAxis(level, pos, Direction.Axis.Z, portal)) return Direction.Axis.Z;
        return null;
    }

    private static boolean trySpawnPortalInAxis(Level level, BlockPos startPos, Direction.Axis axis, Block portal) {
        // For axis X, right is west and left is east. For axis Z, right is south and left is
        // north.
        Direction rightDir = axis == Direction.Axis.X ? Direction.WEST : Direction.SOUTH;
        Direction leftDir = rightDir.getOpposite();

        // Find bottom by searching downwards
        BlockPos current = startPos;
        int distanceDown = 0;
        // The loop steps down through empty or replaceable cells, at most 22 times. It stops on
        // the first solid cell, which must then be frame.
        while ((level.isEmptyBlock(current) || level.getBlockState(current).canBeReplaced()) && distanceDown <= 21) {
            current = current.below();
            distanceDown++;
        }

        if (!isValidFrame(level, current)) return false;

        // This is the lowest interior cell in the start column, not yet the leftmost one.
        BlockPos bottomLeftEmpty = current.above();
        int leftWidth = 0;

        // Check left
        current = bottomLeftEmpty;
        // Counts interior cells leftward, starting with the start column itself. Each needs frame
        // directly below, and the first blocked cell must be frame (checked next).
        while ((level.isEmptyBlock(current) || level.getBlockState(current).canBeReplaced()) && leftWidth < 21) {
            if (!isValidFrame(level, current.below())) return false;
            current = current.relative(leftDir);
            leftWidth++;
        }

        if (!isValidFrame(level, current)) return false;

        int rightWidth = 0;
        // The right walk starts one cell over, so the start column is counted only in leftWidth.
        current = bottomLeftEmpty.relative(rightDir);
        while ((level.isEmptyBlock(current) || level.getBlockState(current).canBeReplaced()) && rightWidth < 21) {
            if (!isValidFrame(level, current.below())) return false;
            current = current.relative(rightDir);
            rightWidth++;
        }

        if (!isValidFrame(level, current)) return false;

        // Example: one free cell to the left and one to the right of the start column give
        // leftWidth 2 and rightWidth 1, so innerWidth is 3.
        int innerWidth = leftWidth + rightWidth;
        if (innerWidth < 2 || innerWidth > 21) return false;

        // This moves leftWidth-1 cells left to the leftmost interior cell; with leftWidth 2 that
        // is one step.
        BlockPos bottomLeft = bottomLeftEmpty.relative(leftDir, leftWidth - 1);
        int height = 0;
        current = bottomLeft;

        // Height is measured on the leftmost column. The left pillar sits one cell left of it, and
        // the right pillar sits innerWidth cells to its right, which is 3 cells in the example
        // above.
        while ((level.isEmptyBlock(current) || level.getBlockState(current).canBeReplaced()) && height < 21) {
            if (!isValidFrame(level, current.relative(leftDir))) return false;
            if (!isValidFrame(level, current.relative(rightDir, innerWidth))) return false;
            current = current.above();
            height++;
        }

        if (height < 3 || height > 21) return false;

        // Check top frame
        for (int i = 0; i < innerWidth; i++) {
            // current is now the cell just above the top interior row, so the top frame spans
            // innerWidth cells from there toward the right.
            if (!isValidFrame(level, current.relative(rightDir, i))) return false;
        }

        // Check interior is empty
        for (int x = 0; x < innerWidth; x++) {
            for (int y = 0; y < height; y++) {
                BlockPos innerPos = bottomLeft.relative(rightDir, x).above(y);
                // Every interior column is checked over the full height, because the climb only
                // tested the leftmost one. The start cell is exempt from this check.
                if (!level.isEmptyBlock(innerPos) && !level.getBlockState(innerPos).canBeReplaced() && !innerPos.equals(startPos)) {
                    return false;
                }
            }
        }

        // Valid! Spawn portal blocks.
        BlockState portalState = portal.defaultBlockState().setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_AXIS, axis);

        // The given portal block must have a HORIZONTAL_AXIS property, otherwise setValue above
        // throws. Replaceable blocks inside the frame are overwritten.
        for (int x = 0; x < innerWidth; x++) {
            for (int y = 0; y < height; y++) {
                BlockPos innerPos = bottomLeft.relative(rightDir, x).above(y);
                // Only client updates and known-shape placement are used, with no neighbor-update
                // flag, so the new portal blocks are set without notifying their neighbors while
                // the fill is still incomplete.
                level.setBlock(innerPos, portalState, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }

        return true;
    }
}
