// Stand-in for Minecraft's UseOnContext: a player's use of the item in a hand on a block face; not the real class.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public record UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
    public Level getLevel() {
        return player.level();
    }

    public BlockPos getClickedPos() {
        return hit.getBlockPos();
    }

    public Direction getClickedFace() {
        return hit.getDirection();
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return player.getItemInHand(hand);
    }

    public InteractionHand getHand() {
        return hand;
    }
}
