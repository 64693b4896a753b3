package com.rallalin.logic;

import com.rallalin.config.ModConfig;
import com.rallalin.items.PortablePortalItem;
import com.rallalin.registry.ModItems;
import com.rallalin.registry.ModRecipes;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Custom recipe: 1x Pocket Portal + at least 1x Portal Powder → 1x Pocket Portal (+1 use per powder,
 * capped at the configured maximum).
 */
public class PortablePortalRepairRecipe extends CustomRecipe {

    public PortablePortalRepairRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingContainer container, Level level) {
        boolean hasPortal = false;
        int powderCount = 0;
        // Empty slots are skipped. A second portal, a full portal or any other item rejects the
        // grid, so a match needs exactly one portal with room for a use and at least one powder.
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) continue;
            if (stack.is(ModItems.POCKET_PORTAL.get())) {
                if (hasPortal) return false; // Maximum 1 Portal
                // A full portal, or one with no "uses" entry (read as full), would gain nothing.
                if (PortablePortalItem.getUses(stack) >= ModConfig.POCKET_PORTAL_MAX_USES.get()) return false;
                hasPortal = true;
            } else if (stack.is(ModItems.PORTAL_POWDER.get())) {
                powderCount++;
            } else {
                return false; // Invalid ingredient in grid
            }
        }
        return hasPortal && powderCount > 0;
    }

    @Override
    public ItemStack assemble(CraftingContainer container, net.minecraft.core.RegistryAccess access) {
        ItemStack portal = ItemStack.EMPTY;
        int powderCount = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) continue;
            if (stack.is(ModItems.POCKET_PORTAL.get())) {
                // This relies on matches having rejected a second portal; if two were present, the
                // later slot would win.
                portal = stack.copy();
            } else if (stack.is(ModItems.PORTAL_POWDER.get())) {
                powderCount++;
            }
        }
        // With no portal in the grid, the result is empty.
        if (portal.isEmpty()) return ItemStack.EMPTY;

        int maxUses = ModConfig.POCKET_PORTAL_MAX_USES.get();
        int currentUses = PortablePortalItem.getUses(portal);
        // Extra powder beyond the maximum is lost. With a max of 10, 8 uses and 3 powders, min(10,
        // 11) gives 10. A portal with no "uses" entry already reads as full, so powder adds
        // nothing to it.
        PortablePortalItem.setUses(portal, Math.min(maxUses, currentUses + powderCount));
        return portal;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 2; // 1 Portal + at least 1 Powder
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        // This lists one of each item, but matches accepts any number of powders.
        NonNullList<Ingredient> ingredients = NonNullList.create();
        // Slot 0: Pocket Portal
        ingredients.add(Ingredient.of(ModItems.POCKET_PORTAL.get()));
        // Slot 1: Portal Powder
        ingredients.add(Ingredient.of(ModItems.PORTAL_POWDER.get()));
        return ingredients;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.POCKET_PORTAL_REPAIR_SERIALIZER.get();
    }
}
