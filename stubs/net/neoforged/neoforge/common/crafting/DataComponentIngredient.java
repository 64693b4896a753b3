// Stand-in for NeoForge's DataComponentIngredient: matches an item carrying given components; not the real class.
package net.neoforged.neoforge.common.crafting;

import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class DataComponentIngredient {
    /** Strict: the components must be exactly the stack's; otherwise they must include them. */
    public static Ingredient of(boolean strict, ItemStack stack) {
        Item item = stack.getItem();
        Map<DataComponentType<?>, Object> wanted = Map.copyOf(stack.getComponents());
        return new Ingredient(s -> s.is(item) && (strict ? s.getComponents().equals(wanted)
                : s.getComponents().entrySet().containsAll(wanted.entrySet())), List.of(item));
    }
}
