// Stand-in for Minecraft's ParticleOptions: what a particle is made from, naming its type; not the real class.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
