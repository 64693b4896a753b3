/*
 * A crafting recipe with no settings. It accepts a full 3x3 grid with portal powder in the four
 * corners, cobblestone on the four edges and any item carrying a dye component in the center. The
 * result is two activation keys of the dye's color, and both carry the same freshly generated
 * portal id. Both codecs are unit codecs, so every encoded or decoded recipe is just a new
 * instance. getIngredients lists the same layout slot by slot for display.
 */
package com.rallalin.logic;

import com.mojang.serialization.MapCodec;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class KeyCraftingRecipe extends CustomRecipe {
    
    /**
     * The recipe has no fields, so nothing is read from JSON or written to the network; decoding
     * simply yields an instance.
     */
    public static final MapCodec<KeyCraftingRecipe> MAP_CODEC = MapCodec.unit(KeyCraftingRecipe::new);
    public static final StreamCodec<RegistryFriendlyByteBuf, KeyCraftingRecipe> STREAM_CODEC = StreamCodec.unit(new KeyCraftingRecipe());
    public static final RecipeSerializer<KeyCraftingRecipe> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    @Override
    public boolean matches(CraftingInput container, Level level) {
        // Smaller inputs, such as the 2x2 inventory grid, never match.
        if (container.width() != 3 || container.height() != 3) return false;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Slots are indexed row by row, so row 2, column 1 is index 7.
                ItemStack stack = container.getItem(row * 3 + col);
                
                // Center slot is a dye
                if (row == 1 && col == 1) {
                    // The center, index 4, accepts any stack with a DYE component, not only the
                    // vanilla dye items listed in getIngredients.
                    if (stack.get(DataComponents.DYE) == null) return false;
                } 
                // Checkerboard pattern: Corners are Powder
                else if ((row + col) % 2 == 0) {
                    // Even row+col sums other than the center are the corners (0,0), (0,2), (2,0)
                    // and (2,2).
                    if (!stack.is(ModItems.PORTAL_POWDER.get())) return false;
                } 
                // Remaining spots are Cobblestone
                else {
                    // Odd sums are the edges (0,1), (1,0), (1,2) and (2,1).
                    if (!stack.is(net.minecraft.world.item.Items.COBBLESTONE)) return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput container) {
        String colorName = null;
        // Find the dye
        for (int i = 0; i < container.size(); i++) {
            ItemStack stack = container.getItem(i);
            DyeColor dye = stack.get(DataComponents.DYE);
            if (dye != null) {
                // The dye name, for example "light_blue", is the key into ACTIVATION_KEYS.
                colorName = dye.getName();
                break;
            }
        }

        // A matching grid whose dye color has no registered key yields an empty result, so nothing
        // can be crafted.
        if (colorName != null && ModItems.ACTIVATION_KEYS.containsKey(colorName)) {
            // The count of 2 and the id set on the next line belong to the same stack, so both
            // keys share one id.
            ItemStack result = new ItemStack(ModItems.ACTIVATION_KEYS.get(colorName).get(), 2);
            result.set(ModDataComponents.PORTAL_ID.get(), java.util.UUID.randomUUID()); // Assign a random starting ID
            return result;
        }

        return ItemStack.EMPTY;
    }

    /**
     * The entries follow slot indexes 0 to 8, so the dye alternatives sit at index 4, matching the
     * center check in matches.
     */
    public NonNullList<Ingredient> getIngredients() {
        // The 3x3 layout row by row, with any dye in the center
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(Ingredient.of(ModItems.PORTAL_POWDER.get()));
        list.add(Ingredient.of(net.minecraft.world.item.Items.COBBLESTONE));
        list.add(Ingredient.of(ModItems.PORTAL_POWDER.get()));
        list.add(Ingredient.of(net.minecraft.world.item.Items.COBBLESTONE));
        list.add(Ingredient.of(new net.minecraft.world.level.ItemLike[]{
                net.minecraft.world.item.Items.WHITE_DYE, net.minecraft.world.item.Items.ORANGE_DYE, net.minecraft.world.item.Items.MAGENTA_DYE,
                net.minecraft.world.item.Items.LIGHT_BLUE_DYE, net.minecraft.world.item.Items.YELLOW_DYE, net.minecraft.world.item.Items.LIME_DYE,
                net.minecraft.world.item.Items.PINK_DYE, net.minecraft.world.item.Items.GRAY_DYE, net.minecraft.world.item.Items.LIGHT_GRAY_DYE,
                net.minecraft.world.item.Items.CYAN_DYE, net.minecraft.world.item.Items.PURPLE_DYE, net.minecraft.world.item.Items.BLUE_DYE,
                net.minecraft.world.item.Items.BROWN_DYE, net.minecraft.world.item.Items.GREEN_DYE, net.minecraft.world.item.Items.RED_DYE,
                net.minecraft.world.item.Items.BLACK_DYE
        }));
        list.add(Ingredient.of(net.minecraft.world.item.Items.COBBLESTONE));
        list.add(Ingredient.of(ModItems.PORTAL_POWDER.get()));
        list.add(Ingredient.of(net.minecraft.world.item.Items.COBBLESTONE));
        list.add(Ingredient.of(ModItems.PORTAL_POWDER.get()));
        return list;
    }

    public boolean canCraftInDimensions(int width, int height) {
        // Any grid at least 3 by 3 can hold the layout.
        return width >= 3 && height >= 3;
    }

    public RecipeSerializer<KeyCraftingRecipe> getSerializer() {
        return SERIALIZER;
    }
}
