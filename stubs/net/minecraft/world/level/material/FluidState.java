// Stand-in for Minecraft's FluidState: the fluid in a block; not the real class.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    public boolean isSource() { return type instanceof FlowingFluid f && f.getSource() == type; }

    public BlockState createLegacyBlock() {
        LiquidBlock block = LiquidBlock.BY_FLUID.get(type);
        // Fluids with no LiquidBlock mapped give air here, where Minecraft asks the fluid for its
        // own block.
        return block == null ? Blocks.AIR.defaultBlockState() : block.defaultBlockState();
    }
}
