// Stand-in for Minecraft's Fluid: a fluid type with its one (source) state; not the real class.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() { return defaultState; }

    public boolean isSame(Fluid other) { return other == this; }

    // No bucket item for this fluid unless a subclass names one.
    public Item getBucket() { return Items.AIR; }
}
