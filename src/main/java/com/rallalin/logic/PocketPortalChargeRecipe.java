/*
 * Implements a data-free crafting recipe that charges an inactive pocket portal. `matches` accepts
 * a grid holding exactly one inactive portal, at least one portal powder and nothing else, and it
 * refuses a portal whose stored uses already reach the configured maximum. `assemble` then copies
 * that portal and raises its uses by one per powder, capped at the maximum. Because the recipe has
 * no fields, both codecs only produce an instance and the serializer pairs them.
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

public class PocketPortalChargeRecipe extends CustomRecipe {

    /**
     * Decoding reads nothing and builds a new recipe through the no-argument constructor.
     */
    public static final MapCodec<PocketPortalChargeRecipe> MAP_CODEC =
            MapCodec.unit(PocketPortalChargeRecipe::new);

    /**
     * Network decoding reads no bytes and always yields this one shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PocketPortalChargeRecipe> STREAM_CODEC =
            StreamCodec.unit(new PocketPortalChargeRecipe());

    public static final RecipeSerializer<PocketPortalChargeRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    @Override
    public boolean matches(CraftingInput input, Level level) {
        boolean foundPortal = false;
        int powderCount = 0;
        // A single pass counts powders and returns false at once on a second portal or on any
        // other item, so later checks can assume a clean grid.
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty()) {
                if (stack.is(ModItems.INACTIVE_POCKET_PORTAL.get())) {
                    if (foundPortal) return false; // più di un portale
                    foundPortal = true;
                } else if (stack.is(ModItems.PORTAL_POWDER.get())) {
                    powderCount++;
                } else {
                    return false; // item non validi
                }
            }
        }
        // Both parts are required: a grid of only powders, or a portal alone, fails here.
        if (!foundPortal || powderCount == 0) {
            return false;
        } else {
            // A second pass checks the charge. A portal without the uses component counts as
            // empty, so only a stored value at or above the maximum blocks the craft, for example
            // stored 10 with max 10.
            for (int i = 0; i < input.size(); i++) {
                ItemStack stack = input.getItem(i);
                if (stack.is(ModItems.INACTIVE_POCKET_PORTAL.get())) {
                    Integer uses = stack.get(ModDataComponents.PORTABLE_PORTAL_USES.get());
                    int max = ModConfig.POCKET_PORTAL_MAX_USES.get();
                    if (uses != null && uses >= max) return false; // portale è già max charged
                }
            }
            return true;
        }
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack portal = ItemStack.EMPTY;
        int powder = 0;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // The grid is scanned again rather than reusing `matches`, keeping the last portal
            // seen and counting every powder slot.
            if (stack.is(ModItems.INACTIVE_POCKET_PORTAL.get())) {
                portal = stack;
            } else if (stack.is(ModItems.PORTAL_POWDER.get())) {
                powder++;
            }
        }

        // This guards calls made without a prior successful `matches`.
        if (portal.isEmpty()) return ItemStack.EMPTY;

        // Copying leaves the grid's stack untouched, and the count is forced to 1 so the output is
        // one portal even if the slot holds several.
        ItemStack result = portal.copy();
        result.setCount(1);

        Integer current = result.get(ModDataComponents.PORTABLE_PORTAL_USES.get());
        int currentUses = (current != null) ? current : 0;
        int max = ModConfig.POCKET_PORTAL_MAX_USES.get();

        // With 3 stored uses, 4 powders and a max of 5, `min(7, 5)` gives 5, so charge beyond the
        // cap is not added.
        int newUses = Math.min(currentUses + powder, max);

        result.set(ModDataComponents.PORTABLE_PORTAL_USES.get(), newUses);

        return result;
    }

    /**
     * Each item type is listed once, whatever number of powders the grid may hold.
     */
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();

        list.add(Ingredient.of(ModItems.INACTIVE_POCKET_PORTAL.get()));
        list.add(Ingredient.of(ModItems.PORTAL_POWDER.get()));

        return list;
    }

    /**
     * Two slots are the least that fit one portal and one powder.
     */
    public boolean canCraftInDimensions(int width, int height) {
        // basta che ci sia posto per il portale e la polvere
        return width * height >= 2;
    }

    public RecipeSerializer<PocketPortalChargeRecipe> getSerializer() {
        return SERIALIZER;
    }
}
