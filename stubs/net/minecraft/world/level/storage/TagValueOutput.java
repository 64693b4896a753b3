// Stand-in for Minecraft's TagValueOutput: a ValueOutput that builds a CompoundTag; not the real class.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public class TagValueOutput implements ValueOutput {
    private final JsonObject json = new JsonObject();

    public static TagValueOutput create() {
        return new TagValueOutput();
    }

    @Override
    public <T> void store(String name, Codec<T> codec, T value) {
        json.add(name, codec.encode(value));
    }

    public CompoundTag buildResult() {
        return new CompoundTag(json.deepCopy());
    }
}
