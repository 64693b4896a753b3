/*
 * Registers the fluid type for inactive portal water. Its texture identifiers are handed to
 * BaseFluidType, and its physical properties match vanilla water: density and viscosity of 1000,
 * swimming, drowning and boats all allowed. ModFluids links this type to the source and flowing
 * fluids through their shared properties.
 */
package com.rallalin.registry;

import com.rallalin.fluids.BaseFluidType;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModFluidTypes {
    /**
     * The first three identifiers are written without a "textures/" prefix or a ".png" suffix,
     * while RENDER_OVERLAY_RL is a full texture file path.
     */
    public static final Identifier WATER_STILL_RL = Identifier.fromNamespaceAndPath("rallalin", "fluid/inactive_portal_water_still");
    public static final Identifier WATER_FLOWING_RL = Identifier.fromNamespaceAndPath("rallalin", "fluid/inactive_portal_water_flow");
    public static final Identifier WATER_OVERLAY_RL = Identifier.fromNamespaceAndPath("rallalin", "fluid/inactive_portal_water_overlay");
    public static final Identifier RENDER_OVERLAY_RL = Identifier.fromNamespaceAndPath("rallalin", "textures/fluid/inactive_portal_water_overlay.png");

    public static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "rallalin");

    /**
     * A fallDistanceModifier of 0 cancels the fall distance an entity has built up once it is in
     * the fluid, and canExtinguish(false) leaves burning entities on fire. The two sound entries
     * reuse the vanilla bucket fill and empty sounds.
     */
    public static final DeferredHolder<FluidType, FluidType> INACTIVE_PORTAL_WATER_TYPE = FLUID_TYPES.register("inactive_portal_water",
            () -> new BaseFluidType(WATER_STILL_RL, WATER_FLOWING_RL, WATER_OVERLAY_RL, RENDER_OVERLAY_RL, -1,
                    FluidType.Properties.create()
                            .lightLevel(0)
                            .density(1000)
                            .viscosity(1000)
                            .fallDistanceModifier(0F)
                            .canExtinguish(false)
                            .canSwim(true)
                            .canDrown(true)
                            .supportsBoating(true)
                            .sound(net.neoforged.neoforge.common.SoundActions.BUCKET_FILL, net.minecraft.sounds.SoundEvents.BUCKET_FILL)
                            .sound(net.neoforged.neoforge.common.SoundActions.BUCKET_EMPTY, net.minecraft.sounds.SoundEvents.BUCKET_EMPTY)) {

                @Override
                public boolean isVaporizedOnPlacement(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.neoforged.neoforge.fluids.FluidStack stack) {
                    // Overriding this lets the fluid be placed even in ultra-warm dimensions,
                    // where the default check would make it vaporize.
                    return false; // Inactive Portal Water never evaporates on placement
                }
            });

    public static void register(IEventBus eventBus) {
        FLUID_TYPES.register(eventBus);
    }
}
