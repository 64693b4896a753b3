// Stand-in for Minecraft's InsideBlockEffectApplier: handed to entityInside; the mod applies nothing through it; not the real class.
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
}
