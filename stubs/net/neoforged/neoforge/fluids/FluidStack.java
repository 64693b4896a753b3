// Stand-in for NeoForge's FluidStack: an amount of a fluid in millibuckets; not the real class.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() { return fluid; }
    public int getAmount() { return amount; }
}
