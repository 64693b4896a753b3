/*
 * Handles a use on a block by acting on the cell beside the clicked face. If that cell holds
 * inactive portal water, the server checks the pool's shape and replaces every pool block with an
 * inactive floor portal. Otherwise the item places enchanted fire there, but only when the cell is
 * replaceable and the fire could survive. Both branches then play the flint sound, charge one
 * point of durability on the server, and return success.
 */
package com.rallalin.items;

import com.rallalin.blocks.EnchantedFireBlock;
import com.rallalin.blocks.FloorPortalBlock;
import com.rallalin.registry.ModBlocks;
import com.rallalin.registry.ModFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Used like flint and steel: it places enchanted fire in front of the clicked face, which lights an
 * obsidian frame as an inactive portal. Used on an enclosed pool of inactive portal water it turns
 * the pool into inactive floor portals.
 */
public class MagicalFlintItem extends Item {

    public MagicalFlintItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The target is the neighbor of the clicked block: clicking the top face of a block at y
        // 63 acts on y 64.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        if (level.getFluidState(pos).getType().isSame(ModFluids.SOURCE_INACTIVE_PORTAL_WATER.get())) {
            if (!level.isClientSide()) {
                // The pool detector runs only on the server; the client goes straight to the sound
                // and the success result.
                FloorPortalBlock.PoolShapeDetector pool = new FloorPortalBlock.PoolShapeDetector(level, pos);
                // An open or too large pool stays water.
                if (!pool.isValid()) return InteractionResult.FAIL;
                BlockState floorPortal = ModBlocks.INACTIVE_FLOOR_PORTAL.get().defaultBlockState();
                // Each block the detector collected becomes a floor portal; UPDATE_ALL notifies
                // neighbors and sends the change to clients.
                for (BlockPos p : pool.getPoolBlocks()) {
                    level.setBlock(p, floorPortal, Block.UPDATE_ALL);
                }
            }
        } else {
            BlockState fire = ModBlocks.ENCHANTED_FIRE.get().defaultBlockState();
            // Both checks run on both sides, so the client also returns FAIL and plays no sound
            // when the server would refuse.
            if (!level.getBlockState(pos).canBeReplaced() || !((EnchantedFireBlock) fire.getBlock()).canSurvive(fire, level, pos)) {
                return InteractionResult.FAIL;
            }
            if (!level.isClientSide()) {
                level.setBlock(pos, fire, Block.UPDATE_ALL);
            }
        }
        // The pitch ranges from 0.8 to 1.2, since nextFloat gives 0 to 1, times 0.4, plus 0.8. A
        // null player means the server's broadcast leaves no one out.
        level.playSound(null, pos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F,
                level.getRandom().nextFloat() * 0.4F + 0.8F);
        Player player = context.getPlayer();
        if (player != null && !level.isClientSide()) {
            // The hand used is mapped to its equipment slot, so that when durability runs out the
            // item is taken from the right hand.
            EquipmentSlot slot = context.getHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
            context.getItemInHand().hurtAndBreak(1, player, slot);
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
