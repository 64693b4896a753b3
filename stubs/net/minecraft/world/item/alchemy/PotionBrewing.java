// Stand-in for Minecraft's PotionBrewing: mixes of input bottle + ingredient -> result; not the real class.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class PotionBrewing {
    private record Mix(Ingredient input, Ingredient ingredient, ItemStack result) {}

    private final List<Mix> mixes;

    private PotionBrewing(List<Mix> mixes) {
        this.mixes = mixes;
    }

    public ItemStack mix(ItemStack ingredient, ItemStack input) {
        for (Mix m : mixes) {
            if (m.input.test(input) && m.ingredient.test(ingredient)) return m.result.copy();
        }
        // No match gives EMPTY here, unlike Minecraft, which hands back the input bottle
        // unchanged.
        return ItemStack.EMPTY;
    }

    public static class Builder {
        private final List<Mix> mixes = new ArrayList<>();

        public void addRecipe(Ingredient input, Ingredient ingredient, ItemStack result) {
            mixes.add(new Mix(input, ingredient, result));
        }

        public PotionBrewing build() {
            return new PotionBrewing(List.copyOf(mixes));
        }
    }
}
