/*
 * Carries a particle's color as three floats and supplies both serialization paths the particle
 * type needs: a map codec with named fields and a stream codec for network packets. getType links
 * an options instance back to the registered particle type.
 */
package com.rallalin.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.rallalin.registry.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A colored portal particle; r, g and b lie in 0..1. */
public record ColoredPortalParticleOptions(float r, float g, float b) implements ParticleOptions {

    /**
     * Encodes as an object with keys r, g and b, for example {r:1.0, g:0.5, b:0.0}; all three keys
     * are required when decoding, and no range is enforced here.
     */
    public static final MapCodec<ColoredPortalParticleOptions> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Codec.FLOAT.fieldOf("r").forGetter(ColoredPortalParticleOptions::r),
                    Codec.FLOAT.fieldOf("g").forGetter(ColoredPortalParticleOptions::g),
                    Codec.FLOAT.fieldOf("b").forGetter(ColoredPortalParticleOptions::b)
            ).apply(instance, ColoredPortalParticleOptions::new));

    /**
     * Writes the three floats in r, g, b order and reads them back in the same order, 12 bytes for
     * each particle.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ColoredPortalParticleOptions> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, ColoredPortalParticleOptions::r,
            ByteBufCodecs.FLOAT, ColoredPortalParticleOptions::g,
            ByteBufCodecs.FLOAT, ColoredPortalParticleOptions::b,
            ColoredPortalParticleOptions::new);

    @Override
    public ParticleType<ColoredPortalParticleOptions> getType() {
        return ModParticles.COLORED_PORTAL.get();
    }
}
