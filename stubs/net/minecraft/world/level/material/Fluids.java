// Stand-in for Minecraft's Fluids: no fluid, and water; not the real class.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class Fluids {
    public static final Fluid EMPTY = new Fluid() {
    };
    // Water does not flow here, so it is its own flowing form.
    public static final FlowingFluid WATER = new FlowingFluid() {
        @Override
        public Fluid getSource() { return this; }

        @Override
        public Fluid getFlowing() { return this; }

        @Override
        public boolean canConvertToSource(FluidState state, ServerLevel level, BlockPos pos) { return true; }
    };
}
