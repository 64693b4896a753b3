// Stand-in for Minecraft's LevelEvent: level event ids; not the real class.
package net.minecraft.world.level.block;

public class LevelEvent {
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
}
