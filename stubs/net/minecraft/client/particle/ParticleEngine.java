// Stand-in for Minecraft's ParticleEngine: makes particles through the registered providers and keeps them in a list, nothing is drawn; not the real class.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Host: the sprite set of a type holds one sprite named after the type's id. */
    public static <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        PROVIDERS.put(type, registration.create(() -> new TextureAtlasSprite(BuiltInRegistries.PARTICLE_TYPE.getKey(type))));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> void createParticle(T options, ClientLevel level, double x, double y, double z,
            double xd, double yd, double zd, RandomSource random) {
        ParticleProvider<T> provider = (ParticleProvider<T>) PROVIDERS.get(options.getType());
        Particle particle = provider == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd, random);
        if (particle != null) particles.add(particle);
    }
}
