// Stand-in for NeoForge's BaseFlowingFluid: a fluid built from suppliers of its type, forms and bucket; nothing flows; not the real class.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

/**
 * The tick rate, slope distance, level decrease, block and fluid type given in Properties are
 * stored but never read here, whereas NeoForge's BaseFlowingFluid uses them for flow, placement
 * and getFluidType.
 */
public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Properties properties;

    protected BaseFlowingFluid(Properties properties) {
        this.properties = properties;
    }

    @Override public Fluid getSource() { return properties.still.get(); }
    @Override public Fluid getFlowing() { return properties.flowing.get(); }
    @Override public Item getBucket() { return properties.bucket == null ? Items.AIR : properties.bucket.get(); }

    public abstract static class Source extends BaseFlowingFluid {
        public Source(Properties properties) { super(properties); }
    }

    public abstract static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties properties) { super(properties); }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still, flowing;
        private Supplier<? extends Item> bucket;
        Supplier<? extends LiquidBlock> block;
        int slopeFindDistance = 4, levelDecreasePerBlock = 1, tickRate = 5;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties slopeFindDistance(int v) { slopeFindDistance = v; return this; }
        public Properties levelDecreasePerBlock(int v) { levelDecreasePerBlock = v; return this; }
        public Properties tickRate(int v) { tickRate = v; return this; }
        public Properties block(Supplier<? extends LiquidBlock> v) { block = v; return this; }
        public Properties bucket(Supplier<? extends Item> v) { bucket = v; return this; }
    }
}
