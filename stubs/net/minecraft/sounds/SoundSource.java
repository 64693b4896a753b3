// Stand-in for Minecraft's SoundSource: the sound categories the mod uses; not the real class.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS, NEUTRAL
}
