/*
 * Subscribes, on the client only, to two loader registration events. Particle provider
 * registration binds the colored portal particle type to its provider with a sprite set. Client
 * extension registration tells the renderer how to draw the inactive portal water. The second
 * handler reads the textures and tint from the fluid type itself, so the values given to that
 * type's constructor flow through here.
 */
package com.rallalin.client;

import com.rallalin.fluids.BaseFluidType;
import com.rallalin.particles.ColoredPortalParticle;
import com.rallalin.registry.ModFluidTypes;
import com.rallalin.registry.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Client-only registrations: the colored portal particle's provider and the fluid's textures. */
@EventBusSubscriber(modid = "rallalin", value = Dist.CLIENT)
public class ModClientEvents {

    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.COLORED_PORTAL.get(), ColoredPortalParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        // The cast holds only while the registered type is a BaseFluidType; any other FluidType
        // there would throw ClassCastException during client start.
        BaseFluidType type = (BaseFluidType) ModFluidTypes.INACTIVE_PORTAL_WATER_TYPE.get();
        // Each method delegates to the captured type, so this anonymous extension keeps no state
        // of its own.
        event.registerFluidType(new IClientFluidTypeExtensions() {
            @Override public Identifier getStillTexture() { return type.getStillTexture(); }
            @Override public Identifier getFlowingTexture() { return type.getFlowingTexture(); }
            @Override public Identifier getOverlayTexture() { return type.getOverlayTexture(); }
            @Override public Identifier getRenderOverlayTexture(Minecraft mc) { return type.getRenderOverlayTexture(); }
            @Override public int getTintColor() { return type.getTintColor(); }
        }, type);
    }
}
