// Stand-in for Minecraft's Recipe: matches an input and assembles a result; not the real class.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<I> {
    boolean matches(I input, Level level);

    ItemStack assemble(I input);
}
