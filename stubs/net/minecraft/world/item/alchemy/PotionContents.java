// Stand-in for Minecraft's PotionContents: the potion component of a stack; not the real class.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Potion potion) {
    public static ItemStack createItemStack(Item item, Potion potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }
}
