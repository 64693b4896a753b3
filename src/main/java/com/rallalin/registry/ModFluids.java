/*
 * Registers the source and flowing forms of inactive portal water. Both take
 * INACTIVE_PORTAL_WATER_PROPERTIES, which ties together the fluid type, the two fluids, the liquid
 * block and the bucket item. That field is declared after the two holders, but their suppliers
 * read it only when the registry fires, after class initialization has finished, so it is set by
 * then.
 */
package com.rallalin.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModFluids {
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, "rallalin");

    public static final DeferredHolder<Fluid, BaseFlowingFluid> SOURCE_INACTIVE_PORTAL_WATER = FLUIDS.register(
            "inactive_portal_water", () -> new BaseFlowingFluid.Source(ModFluids.INACTIVE_PORTAL_WATER_PROPERTIES) {
                @Override
                public boolean canConvertToSource(net.minecraft.world.level.material.FluidState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos) {
                    // Returning true lets flowing fluid turn into new sources between existing
                    // ones, so the fluid is infinite like vanilla water.
                    return true;
                }
            });

    public static final DeferredHolder<Fluid, BaseFlowingFluid> FLOWING_INACTIVE_PORTAL_WATER = FLUIDS.register(
            "flowing_inactive_portal_water", () -> new BaseFlowingFluid.Flowing(ModFluids.INACTIVE_PORTAL_WATER_PROPERTIES) {
                @Override
                public boolean canConvertToSource(net.minecraft.world.level.material.FluidState state, net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos) {
                    // Same override for the flowing form, so conversion works from either state.
                    return true;
                }
            });

    /**
     * The values 4, 1 and 5 for slope search distance, level drop per block and tick rate are the
     * same as vanilla water's, so the fluid spreads as far and as fast as water.
     */
    public static final BaseFlowingFluid.Properties INACTIVE_PORTAL_WATER_PROPERTIES = new BaseFlowingFluid.Properties(
            ModFluidTypes.INACTIVE_PORTAL_WATER_TYPE, SOURCE_INACTIVE_PORTAL_WATER, FLOWING_INACTIVE_PORTAL_WATER)
            .slopeFindDistance(4)
            .levelDecreasePerBlock(1)
            .tickRate(5)
            .block(ModBlocks.INACTIVE_PORTAL_WATER_BLOCK)
            .bucket(ModItems.INACTIVE_PORTAL_BUCKET);

    public static void register(IEventBus eventBus) {
        // Must be called with the mod event bus so that both fluids are registered.
        FLUIDS.register(eventBus);
    }
}
