// Stand-in for Minecraft's CustomRecipe: a crafting recipe whose matching is code; not the real class.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
}
