// Stand-in for Minecraft's ValueInput: reads named values back through codecs; not the real class.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

public interface ValueInput {
    <T> Optional<T> read(String name, Codec<T> codec);

    default String getStringOr(String name, String fallback) {
        return read(name, Codec.STRING).orElse(fallback);
    }

    default int getIntOr(String name, int fallback) {
        return read(name, Codec.INT).orElse(fallback);
    }

    default boolean getBooleanOr(String name, boolean fallback) {
        return read(name, Codec.BOOL).orElse(fallback);
    }
}
