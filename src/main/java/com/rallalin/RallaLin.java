/*
 * Builds the mod at load time: the constructor gets the mod event bus from the loader and passes
 * it to each deferred registry holder and to the packet setup, so their entries are registered
 * when the bus fires its registry events. It then registers two config specs, a common one and a
 * client one.
 */
package com.rallalin;

import com.rallalin.config.ModConfig;
import com.rallalin.network.ModPackets;
import com.rallalin.registry.ModBlockEntities;
import com.rallalin.registry.ModBlocks;
import com.rallalin.registry.ModCreativeTabs;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModFluidTypes;
import com.rallalin.registry.ModFluids;
import com.rallalin.registry.ModItems;
import com.rallalin.registry.ModParticles;
import com.rallalin.registry.ModRecipes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * The mod's entry point: hands the mod bus to every registry and the packet registration, and
 * registers the common and client config specs.
 */
@Mod("rallalin")
public class RallaLin {

    public RallaLin(IEventBus modEventBus, ModContainer modContainer) {
        // Each call only attaches a registry holder to the bus; the entries take effect when the
        // bus fires its registration events, not inside this constructor.
        ModDataComponents.register(modEventBus);
        ModFluidTypes.register(modEventBus);
        ModFluids.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModParticles.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModPackets.register(modEventBus);

        // The mod's own ModConfig is imported, so the loader's config class with the same simple
        // name has to be written out in full to reach its Type enum.
        modContainer.registerConfig(net.neoforged.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
        modContainer.registerConfig(net.neoforged.fml.config.ModConfig.Type.CLIENT, ModConfig.CLIENT_SPEC);
    }
}
