/*
 * Implements a data-free crafting recipe that adds exactly one charge to any colored pocket
 * portal. `matches` needs exactly one colored portal, exactly one portal powder and nothing else,
 * and it rejects portals whose stored uses already reach the configured maximum. `assemble` copies
 * that portal with its uses raised by one, capped at the maximum. Colored portals are recognised
 * through `isColoredPocketPortal`, which tests a stack against every entry of the colored portal
 * map.
 */
package com.rallalin.logic;

import com.mojang.serialization.MapCodec;
import com.rallalin.config.ModConfig;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModItems;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredItem;

public class PocketPortalRepairRecipe extends CustomRecipe {

    /**
     * Decoding reads nothing and builds a new recipe through the no-argument constructor.
     */
    public static final MapCodec<PocketPortalRepairRecipe> MAP_CODEC =
            MapCodec.unit(PocketPortalRepairRecipe::new);

    /**
     * Network decoding reads no bytes and always yields this one shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PocketPortalRepairRecipe> STREAM_CODEC =
            StreamCodec.unit(new PocketPortalRepairRecipe());

    public static final RecipeSerializer<PocketPortalRepairRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    @Override
    public boolean matches(CraftingInput input, Level level) {
        boolean foundPortal = false;
        boolean foundPowder = false;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);

            if (stack.isEmpty()) {
                continue;
            }

            // A second copy of either item returns false at once, so two powders or two portals
            // never match, unlike the charge recipe, which accepts many powders.
            if (isColoredPocketPortal(stack)) {
                if (foundPortal) {
                    return false;
                }
                foundPortal = true;
            } else if (stack.is(ModItems.PORTAL_POWDER.get())) {
                if (foundPowder) {
                    return false;
                }
                foundPowder = true;
            } else {
                return false;
            }
        }

        // Both items must be present, so a single portal or a single powder is refused.
        if (!foundPortal || !foundPowder) {
            return false;
        }

        // A portal lacking the uses component counts as uncharged. Only a stored value at or above
        // the configured max refuses the craft.
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (isColoredPocketPortal(stack)) {
                Integer uses = stack.get(ModDataComponents.PORTABLE_PORTAL_USES.get());
                int max = ModConfig.POCKET_PORTAL_MAX_USES.get();
                if (uses != null && uses >= max) {
                    return false; // portale è already max charged
                }
            }
        }

        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack portal = ItemStack.EMPTY;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // The loop stops at the first colored portal, which `matches` guarantees is the only
            // one.
            if (isColoredPocketPortal(stack)) {
                portal = stack;
                break;
            }
        }

        // This guards calls made without a prior successful `matches`.
        if (portal.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Copying leaves the grid's stack untouched, and the count is forced to 1 so a single
        // portal comes out.
        ItemStack result = portal.copy();
        result.setCount(1);

        Integer current = result.get(ModDataComponents.PORTABLE_PORTAL_USES.get());
        int currentUses = (current != null) ? current : 0;
        int max = ModConfig.POCKET_PORTAL_MAX_USES.get();

        // With 4 stored uses and a max of 5, the result is 5. The `min` also holds the value at
        // max if `matches` was skipped.
        int newUses = Math.min(currentUses + 1, max);

        result.set(ModDataComponents.PORTABLE_PORTAL_USES.get(), newUses);

        return result;
    }

    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();

        // One ingredient accepts any of the colored portal variants.
        list.add(Ingredient.of(ModItems.COLORED_POCKET_PORTALS.values().stream()
                .map(DeferredItem::get)));

        list.add(Ingredient.of(ModItems.PORTAL_POWDER.get()));

        return list;
    }

    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 2;
    }

    public RecipeSerializer<PocketPortalRepairRecipe> getSerializer() {
        return SERIALIZER;
    }

    /**
     * This is a linear scan of the map values on every call, run for each non-empty slot in
     * `matches` and each slot in `assemble`.
     */
    private static boolean isColoredPocketPortal(ItemStack stack) {
        return ModItems.COLORED_POCKET_PORTALS.values().stream()
                .anyMatch(item -> stack.is(item.get()));
    }
}
