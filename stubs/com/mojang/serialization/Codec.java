// Stand-in for DataFixerUpper's Codec: encodes values to and decodes them from gson JSON; not the real class.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<T> {
    Codec<String> STRING = of(JsonPrimitive::new, j -> j.getAsJsonPrimitive().getAsString());
    Codec<Boolean> BOOL = of(JsonPrimitive::new, j -> j.getAsJsonPrimitive().getAsBoolean());
    Codec<Integer> INT = of(JsonPrimitive::new, j -> j.getAsJsonPrimitive().getAsInt());
    Codec<Float> FLOAT = of(JsonPrimitive::new, j -> j.getAsJsonPrimitive().getAsFloat());

    /**
     * This stub writes gson JSON directly and throws on bad input; DataFixerUpper encodes through
     * DynamicOps and returns a DataResult.
     */
    JsonElement encode(T value);

    T decode(JsonElement json);

    static <T> Codec<T> of(Function<T, JsonElement> encoder, Function<JsonElement, T> decoder) {
        return new Codec<>() {
            public JsonElement encode(T value) { return encoder.apply(value); }
            public T decode(JsonElement json) { return decoder.apply(json); }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(map -> {
            JsonObject o = new JsonObject();
            map.forEach((k, v) -> o.add(keys.encode(k).getAsString(), values.encode(v)));
            return o;
        }, j -> {
            Map<K, V> map = new LinkedHashMap<>();
            j.getAsJsonObject().entrySet().forEach(e -> map.put(keys.decode(new JsonPrimitive(e.getKey())), values.decode(e.getValue())));
            return map;
        });
    }

    default Codec<List<T>> listOf() {
        return of(list -> {
            JsonArray a = new JsonArray();
            list.forEach(v -> a.add(encode(v)));
            return a;
        }, j -> j.getAsJsonArray().asList().stream().map(this::decode).toList());
    }

    default <R> Codec<R> xmap(Function<? super T, ? extends R> to, Function<? super R, ? extends T> from) {
        return of(r -> encode(from.apply(r)), j -> to.apply(decode(j)));
    }

    default MapCodec<T> fieldOf(String name) {
        return MapCodec.of((v, o) -> o.add(name, encode(v)), o -> {
            if (!o.has(name)) throw new IllegalStateException("Missing field " + name + " in " + o);
            return decode(o.get(name));
        });
    }

    /**
     * The field is always written here, even when it equals the default; DataFixerUpper's
     * optionalFieldOf leaves such a value out.
     */
    default MapCodec<T> optionalFieldOf(String name, T defaultValue) {
        return MapCodec.of((v, o) -> o.add(name, encode(v)), o -> o.has(name) ? decode(o.get(name)) : defaultValue);
    }
}
