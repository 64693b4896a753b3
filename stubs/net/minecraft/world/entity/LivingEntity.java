// Stand-in for Minecraft's LivingEntity: an entity with two hands, item use ticking and active effects; not the real class.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /**
     * Effects are bare entries with no duration or strength and never run out, unlike Minecraft's
     * timed effect instances.
     */
    public final Set<MobEffect> effects = new HashSet<>();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand useHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    public LivingEntity(Level level) {
        super(level);
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.contains(effect);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            useHand = hand;
            useItemRemaining = stack.getItem().getUseDuration(stack, this);
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    /** Entity tick, then item use: onUseTick each tick; at the duration the server finishes the use. */
    @Override
    public void tick() {
        super.tick();
        if (!isUsingItem()) {
            return;
        }
        ItemStack held = getItemInHand(useHand);
        if (held.getItem() != useItem.getItem()) {
            useItem = ItemStack.EMPTY;
            return;
        }
        useItem = held;
        held.getItem().onUseTick(level(), this, held, useItemRemaining);
        if (--useItemRemaining <= 0) {
            useItem = ItemStack.EMPTY;
            if (!level().isClientSide()) {
                ItemStack result = held.getItem().finishUsingItem(held, level(), this);
                if (result != held) {
                    setItemInHand(useHand, result);
                }
            }
        }
    }
}
