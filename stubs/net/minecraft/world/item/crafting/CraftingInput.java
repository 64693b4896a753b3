// Stand-in for Minecraft's CraftingInput: the stacks of a crafting grid, row by row; not the real class.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(int width, int height, List<ItemStack> items) {
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return new CraftingInput(width, height, items);
    }

    public int size() {
        return items.size();
    }

    public ItemStack getItem(int index) {
        return items.get(index);
    }
}
