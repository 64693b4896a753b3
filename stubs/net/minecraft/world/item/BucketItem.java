// Stand-in for Minecraft's empty BucketItem: used on a fluid source (clicked cell or the one in front) it picks it up; not the real class.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;

public class BucketItem extends Item {
    public BucketItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        for (BlockPos pos : List.of(clicked, clicked.relative(context.getClickedFace()))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof BucketPickup pickup && state.getFluidState().isSource()) {
                if (level.isClientSide()) {
                    return InteractionResult.SUCCESS;
                }
                // No check is made that the player may build or interact at this cell, which
                // Minecraft makes before picking up a fluid.
                Player player = context.getPlayer();
                ItemStack filled = pickup.pickupBlock(player, level, pos, state);
                // Always the water fill sound, unlike Minecraft, where the sound comes from the
                // picked-up block, so lava sounds different.
                level.playSound(null, pos, SoundEvents.BUCKET_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
                if (!filled.isEmpty()) {
                    ItemStack held = context.getItemInHand();
                    if (!player.getAbilities().instabuild) {
                        held.shrink(1);
                    }
                    if (held.isEmpty()) {
                        player.setItemInHand(context.getHand(), filled);
                    } else if (!player.getInventory().add(filled)) {
                        player.drop(filled, false);
                    }
                }
                return InteractionResult.SUCCESS_SERVER;
            }
        }
        return InteractionResult.PASS;
    }
}
