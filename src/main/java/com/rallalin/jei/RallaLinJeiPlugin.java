/*
 * Hooks the mod into JEI. During recipe registration it attaches three translated description
 * texts to the universal key item. Once the JEI runtime exists, it hides several items from the
 * ingredient list: the two inactive portal blocks, the enchanted fire, each color's pocket portal
 * and any matching colored vial. It also hides one inactive portal water fluid.
 */
package com.rallalin.jei;

import com.rallalin.registry.ModBlocks;
import com.rallalin.registry.ModFluids;
import com.rallalin.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.NotNull;

@JeiPlugin
public class RallaLinJeiPlugin implements IModPlugin {

   @Override
   @NotNull
   public Identifier getPluginUid() {
      // JEI identifies this plugin by this namespaced id.
      return Identifier.fromNamespaceAndPath("rallalin", "jei_plugin");
   }

   @Override
   public void registerRecipes(@NotNull IRecipeRegistration registration) {
      addUniversalKeyDescription(registration);
   }

   private void addUniversalKeyDescription(IRecipeRegistration registration) {
      // The three translation keys are passed in order as the key's info text.
      registration.addIngredientInfo(new ItemStack(ModItems.UNIVERSAL_KEY.get()), VanillaTypes.ITEM_STACK,
            Component.translatable("jei.rallalin.universal_key.desc1"), Component.translatable("jei.rallalin.universal_key.desc2"), Component.translatable("jei.rallalin.universal_key.desc3"));
   }

   @Override
   public void onRuntimeAvailable(@NotNull IJeiRuntime jeiRuntime) {
      List<ItemStack> hideItems = new ArrayList<>();
      hideItems.add(new ItemStack(ModBlocks.INACTIVE_PORTAL.get()));
      hideItems.add(new ItemStack(ModBlocks.INACTIVE_FLOOR_PORTAL.get()));
      hideItems.add(new ItemStack(ModBlocks.ENCHANTED_FIRE.get()));

      // Pocket portals are looked up with no check, so every color must have an entry; vials are
      // optional, hence the containsKey guard.
      for (String color : ModBlocks.COLORS) {
         hideItems.add(new ItemStack(ModItems.COLORED_POCKET_PORTALS.get(color).get()));
         
         if (ModItems.COLORED_PORTAL_VIALS.containsKey(color)) {
            hideItems.add(new ItemStack(ModItems.COLORED_PORTAL_VIALS.get(color).get()));
         }
      }

      // The items are removed in one call, after the whole list is built.
      jeiRuntime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hideItems);

      try {
         // The fluid is given as 1000 mB, one bucket. Any exception is swallowed, so the item
         // removals above still hold.
         jeiRuntime.getIngredientManager().removeIngredientsAtRuntime(
               NeoForgeTypes.FLUID_STACK, List.of(new FluidStack(ModFluids.SOURCE_INACTIVE_PORTAL_WATER.get(), 1000))
         );
      } catch (Exception ignored) {
      }
   }

}
