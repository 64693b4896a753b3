// Stand-in for Minecraft's Player: inventory, abilities, XP levels, crouching and overlay messages; not the real class.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public final List<Component> overlayMessages = new ArrayList<>();
    public int experienceLevel;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private boolean shiftKeyDown;

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : super.getItemInHand(hand);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            super.setItemInHand(hand, stack);
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    /**
     * Crouching is only the shift flag here, unlike Minecraft, where it follows the crouching
     * pose.
     */
    public boolean isCrouching() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    /** Puts the stack into the world at the player's feet. */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        // The randomly flag is ignored and the stack is left at the feet with no motion, unlike
        // Minecraft, which tosses it from near eye height.
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(null, getX(), getY(), getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    @Override
    public int getDimensionChangingDelay() {
        return 10;
    }
}
