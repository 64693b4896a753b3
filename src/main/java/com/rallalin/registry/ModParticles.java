/*
 * Declares the mod's one particle type and hands its deferred register to the event bus. The
 * type's anonymous subclass supplies the options' map codec and stream codec, which lets saved
 * data and packets carry the color along with each particle.
 */
package com.rallalin.registry;

import com.mojang.serialization.MapCodec;
import com.rallalin.particles.ColoredPortalParticleOptions;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "rallalin");

    /** Portal particle tinted with the portal's color. */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColoredPortalParticleOptions>> COLORED_PORTAL =
            PARTICLE_TYPES.register("colored_portal", () -> new ParticleType<ColoredPortalParticleOptions>(false) {
                // Both codecs come from the options record, so that record's field layout defines
                // the particle's saved format and its network format.
                @Override
                public MapCodec<ColoredPortalParticleOptions> codec() {
                    return ColoredPortalParticleOptions.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, ColoredPortalParticleOptions> streamCodec() {
                    return ColoredPortalParticleOptions.STREAM_CODEC;
                }
            });

    public static void register(IEventBus eventBus) {
        PARTICLE_TYPES.register(eventBus);
    }
}
