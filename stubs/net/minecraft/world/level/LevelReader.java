// Stand-in for Minecraft's LevelReader: a level as shape and survival checks read it; not the real class.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
