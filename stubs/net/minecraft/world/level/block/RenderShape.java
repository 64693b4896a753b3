// Stand-in for Minecraft's RenderShape: how a block is drawn; not the real class.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
