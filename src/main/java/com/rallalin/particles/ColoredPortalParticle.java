/*
 * Reuses the vanilla portal particle's motion and look and changes only its color. The provider is
 * what the client registration binds to the particle type; for each spawn it builds a particle
 * from the options' r, g and b and the first sprite of the set.
 */
package com.rallalin.particles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.PortalParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/** The portal particle, tinted with the color its options carry. Client only. */
public class ColoredPortalParticle extends PortalParticle {

    ColoredPortalParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                          TextureAtlasSprite sprite, ColoredPortalParticleOptions options) {
        super(level, x, y, z, xd, yd, zd, sprite);
        // setColor overrides the tint the base constructor picked, so the options' color shows in
        // its place.
        setColor(options.r(), options.g(), options.b());
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<ColoredPortalParticleOptions> {
        @Override
        public Particle createParticle(ColoredPortalParticleOptions options, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd, RandomSource random) {
            // Only the set's first sprite is passed, however many sprites the set holds.
            return new ColoredPortalParticle(level, x, y, z, xd, yd, zd, sprites.first(), options);
        }
    }
}
