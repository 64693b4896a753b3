// Stand-in for Minecraft's CraftingRecipe: a recipe of the crafting grid; not the real class.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
}
