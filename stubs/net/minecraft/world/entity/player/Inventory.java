// Stand-in for Minecraft's Inventory: 36 slots and a selected hotbar slot; not the real class.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    /** Merges into like stacks, then fills empty slots; what does not fit stays in the stack (false). */
    public boolean add(ItemStack stack) {
        for (ItemStack slot : items) {
            if (!slot.isEmpty() && slot.getItem() == stack.getItem() && slot.getComponents().equals(stack.getComponents())) {
                int n = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                items[i] = stack.copy();
                items[i].setCount(n);
                stack.shrink(n);
            }
        }
        return stack.isEmpty();
    }
}
