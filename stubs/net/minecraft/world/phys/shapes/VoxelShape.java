// Stand-in for Minecraft's VoxelShape: one box in block units (0..1); not the real class.
package net.minecraft.world.phys.shapes;

public record VoxelShape(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
}
