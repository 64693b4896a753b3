/*
 * Places its fluid's default source block where the player clicked and consumes one item from the
 * stack. The target is the clicked block if it can be replaced, otherwise the block beyond the
 * clicked face; if neither can be replaced, the use fails. Only the server changes the world,
 * plays the sound and shrinks the stack.
 */
package com.rallalin.items;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/** A stackable bucket that places its fluid's source and is used up; no empty bucket comes back. */
public class OneUseBucketItem extends Item {
    private final Fluid fluid;

    public OneUseBucketItem(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Clicking tall grass replaces the grass itself; clicking the top face of stone targets
        // the cell above.
        if (!level.getBlockState(pos).canBeReplaced()) pos = pos.relative(context.getClickedFace());
        if (!level.getBlockState(pos).canBeReplaced()) return InteractionResult.FAIL;
        if (!level.isClientSide()) {
            // createLegacyBlock turns the fluid state into the liquid block state that the world
            // stores.
            level.setBlock(pos, fluid.defaultFluidState().createLegacyBlock(), Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
            Player player = context.getPlayer();
            // Creative players keep the bucket.
            if (player == null || !player.getAbilities().instabuild) {
                // A use with no player also consumes one item.
                context.getItemInHand().shrink(1);
            }
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
