// Stand-in for Minecraft's Ingredient: a stack test plus the items it shows; not the real class.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Unlike Minecraft's Ingredient, this is a record whose public constructor accepts any stack
 * predicate, not only item sets.
 */
public record Ingredient(Predicate<ItemStack> predicate, List<Item> items) {
    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items));
    }

    public static Ingredient of(Stream<? extends ItemLike> items) {
        List<Item> list = items.map(ItemLike::asItem).toList();
        return new Ingredient(stack -> !stack.isEmpty() && list.contains(stack.getItem()), list);
    }

    public boolean test(ItemStack stack) {
        return predicate.test(stack);
    }
}
