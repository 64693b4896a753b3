/*
 * Stores a portal ID and an optional name as data components on the stack, with a color string
 * fixed per item at construction. getOrCreateId assigns the ID lazily, and the tooltip shows
 * whichever of the two the stack holds.
 */
package com.rallalin.items;

import com.rallalin.registry.ModDataComponents;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A regular item that stores a portal ID in its data components.
 * Each color is registered as a separate item.
 */
public class ActivationKeyItem extends Item {
    private final String colorName;

    public ActivationKeyItem(String color, Properties properties) {
        super(properties);
        this.colorName = color;
    }

    public String getColor() {
        return this.colorName;
    }

    /**
     * Gets or creates the portal ID for this activation key.
     */
    public static UUID getOrCreateId(ItemStack stack) {
        // On first call a random UUID is written back into the stack, so later calls on the same
        // stack return that same ID; the stack is modified as a side effect.
        UUID id = stack.get(ModDataComponents.PORTAL_ID.get());
        if (id == null) {
            id = UUID.randomUUID();
            stack.set(ModDataComponents.PORTAL_ID.get(), id);
        }
        return id;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> adder,
            TooltipFlag flag) {
        UUID id = stack.get(ModDataComponents.PORTAL_ID.get());
        if (id != null) {
            // Only the first eight characters of the UUID string (its first hyphen-separated
            // group) are shown, in gray.
            adder.accept(Component.literal("§7ID: " + id.toString().substring(0, 8) + "..."));
        }
        String name = stack.get(ModDataComponents.PORTAL_NAME.get());
        if (name != null && !name.isEmpty()) {
            adder.accept(Component.literal("§e" + name));
        }
    }

}
