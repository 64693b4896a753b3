// Stand-in for Minecraft's ValueOutput: writes named values through codecs; not the real class.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    <T> void store(String name, Codec<T> codec, T value);

    default void putString(String name, String value) {
        store(name, Codec.STRING, value);
    }

    default void putInt(String name, int value) {
        store(name, Codec.INT, value);
    }

    default void putBoolean(String name, boolean value) {
        store(name, Codec.BOOL, value);
    }
}
