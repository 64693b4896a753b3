// Stand-in for Minecraft's MobEffect: a named status effect; not the real class.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
