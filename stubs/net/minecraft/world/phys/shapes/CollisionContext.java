// Stand-in for Minecraft's CollisionContext: shape queries take one; collision is not rebuilt; not the real class.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
