// Stand-in for DataFixerUpper's RecordCodecBuilder: a field codec with its getter, grouped into a record codec; not the real class.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public interface F3<A, B, C, R> { R apply(A a, B b, C c); }
    public interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    void encodeFrom(O value, JsonObject json) {
        field.encode(getter.apply(value), json);
    }

    /**
     * Offers group for two, three or four fields only; DataFixerUpper's Instance accepts up to
     * sixteen.
     */
    public static final class Instance<O> {
        public <A, B> Group<O, BiFunction<A, B, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new Group<>(List.of(a, b), (f, v) -> f.apply((A) v[0], (B) v[1]));
        }

        public <A, B, C> Group<O, F3<A, B, C, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c) {
            return new Group<>(List.of(a, b, c), (f, v) -> f.apply((A) v[0], (B) v[1], (C) v[2]));
        }

        public <A, B, C, D> Group<O, F4<A, B, C, D, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new Group<>(List.of(a, b, c, d), (f, v) -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    public record Group<O, Fn>(List<RecordCodecBuilder<O, ?>> fields, BiFunction<Fn, Object[], O> call) {
        public MapCodec<O> apply(Instance<O> instance, Fn constructor) {
            return MapCodec.of((value, json) -> fields.forEach(f -> f.encodeFrom(value, json)),
                    json -> call.apply(constructor, fields.stream().map(f -> f.field.decode(json)).toArray()));
        }
    }
}
