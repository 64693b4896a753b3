// Stand-in for NeoForge's FluidType: a fluid's physical properties and sounds; not the real class.
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.SoundAction;

/**
 * The constructor drops its Properties, so light level, density, swim and drown flags and sounds
 * are lost, whereas NeoForge's FluidType keeps them and reports them through its getters.
 */
public class FluidType {
    public FluidType(Properties properties) {
    }

    /** Only a type that overrides this vaporizes when placed. */
    public boolean isVaporizedOnPlacement(Level level, BlockPos pos, FluidStack stack) {
        return false;
    }

    public static final class Properties {
        int lightLevel, density, viscosity;
        float fallDistanceModifier;
        boolean canExtinguish, canSwim, canDrown, supportsBoating;
        final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        public static Properties create() { return new Properties(); }
        public Properties lightLevel(int v) { lightLevel = v; return this; }
        public Properties density(int v) { density = v; return this; }
        public Properties viscosity(int v) { viscosity = v; return this; }
        public Properties fallDistanceModifier(float v) { fallDistanceModifier = v; return this; }
        public Properties canExtinguish(boolean v) { canExtinguish = v; return this; }
        public Properties canSwim(boolean v) { canSwim = v; return this; }
        public Properties canDrown(boolean v) { canDrown = v; return this; }
        public Properties supportsBoating(boolean v) { supportsBoating = v; return this; }
        public Properties sound(SoundAction action, SoundEvent sound) { sounds.put(action, sound); return this; }
    }
}
