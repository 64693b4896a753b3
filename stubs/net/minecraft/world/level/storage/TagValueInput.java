// Stand-in for Minecraft's TagValueInput: a ValueInput over a CompoundTag; not the real class.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public record TagValueInput(JsonObject json) implements ValueInput {
    public static ValueInput create(CompoundTag tag) {
        return new TagValueInput(tag.json());
    }

    @Override
    public <T> Optional<T> read(String name, Codec<T> codec) {
        return Optional.ofNullable(json.get(name)).map(codec::decode);
    }
}
