// Stand-in for Minecraft's FlowingFluid: a fluid with a source and a flowing form; flow is not rebuilt; not the real class.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getSource();

    public abstract Fluid getFlowing();

    public abstract boolean canConvertToSource(FluidState state, ServerLevel level, BlockPos pos);

    @Override
    public boolean isSame(Fluid other) { return other == getSource() || other == getFlowing(); }
}
