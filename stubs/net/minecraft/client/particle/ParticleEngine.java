// Stand-in for Minecraft's ParticleEngine: makes particles through the registered providers, with sprites from the particle description files, and keeps them in a list, nothing is drawn; not the real class.
package net.minecraft.client.particle;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.neoforged.fml.loading.StandInHost;

public class ParticleEngine {
    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Host: the sprite set of a type holds the textures that assets/<ns>/particles/<path>.json lists; loading fails without it. */
    public static <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        JsonObject description = StandInHost.json("assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json");
        if (description == null) throw new IllegalStateException("Missing texture list for particle " + id);
        List<TextureAtlasSprite> sprites = description.getAsJsonArray("textures").asList().stream()
                .map(t -> TextureAtlasSprite.of(Identifier.parse(t.getAsString()), "particle/")).toList();
        PROVIDERS.put(type, registration.create(() -> sprites.get(0)));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> void createParticle(T options, ClientLevel level, double x, double y, double z,
            double xd, double yd, double zd, RandomSource random) {
        ParticleProvider<T> provider = (ParticleProvider<T>) PROVIDERS.get(options.getType());
        Particle particle = provider == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd, random);
        if (particle != null) particles.add(particle);
    }
}
