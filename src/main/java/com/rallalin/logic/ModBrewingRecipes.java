/*
 * On the NeoForge brewing registration event, registers a single recipe: a water bottle brewed
 * with portal powder becomes a gray portal vial. The output stack is created bare, with no portal
 * id set here, so the vial is charged later at a portal.
 */
package com.rallalin.logic;

import com.rallalin.registry.ModItems;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.crafting.DataComponentIngredient;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

@EventBusSubscriber(modid = "rallalin")
public class ModBrewingRecipes {

    @SubscribeEvent
    public static void onRegisterBrewingRecipes(RegisterBrewingRecipesEvent event) {
        // Water Bottle -> Portal Powder = Gray Portal Vial
        
        // Create an ingredient for a standard water bottle
        ItemStack waterBottle = PotionContents.createItemStack(Items.POTION, Potions.WATER);
        // With non-strict matching, a bottle must carry the water potion contents but may also
        // carry other components.
        Ingredient waterIngredient = DataComponentIngredient.of(false, waterBottle); // false = not strict component matching

        // The arguments are the bottle input, the ingredient placed in the top slot, and the
        // result.
        event.getBuilder()
             .addRecipe(waterIngredient, 
                        Ingredient.of(ModItems.PORTAL_POWDER.get()), 
                        new ItemStack(ModItems.GRAY_PORTAL_VIAL.get()));
    }
}
