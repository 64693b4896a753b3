// Stand-in for DataFixerUpper's MapCodec: reads and writes fields of a gson JsonObject; not the real class.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public interface MapCodec<T> {
    /**
     * Writes straight into a gson JsonObject, unlike DataFixerUpper, which works through
     * DynamicOps and DataResult.
     */
    void encode(T value, JsonObject json);

    T decode(JsonObject json);

    static <T> MapCodec<T> of(BiConsumer<T, JsonObject> encoder, Function<JsonObject, T> decoder) {
        return new MapCodec<>() {
            public void encode(T value, JsonObject json) { encoder.accept(value, json); }
            public T decode(JsonObject json) { return decoder.apply(json); }
        };
    }

    static <T> MapCodec<T> unit(Supplier<T> factory) {
        return of((v, o) -> { }, o -> factory.get());
    }

    default Codec<T> codec() {
        return Codec.of(v -> {
            JsonObject o = new JsonObject();
            encode(v, o);
            return o;
        }, j -> decode(j.getAsJsonObject()));
    }

    default <O> RecordCodecBuilder<O, T> forGetter(Function<O, T> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
