// Stand-in for Minecraft's ByteBufCodecs: stream codecs for plain values, optionals and lists; not the real class.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Codecs for plain values, optionals and counted lists. STRING_UTF8 here has no length limit,
 * unlike Minecraft's, which throws past 32767 characters.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final StreamCodec<FriendlyByteBuf, Float> FLOAT = StreamCodec.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);

    public static <B extends FriendlyByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((b, v) -> {
            b.writeBoolean(v.isPresent());
            v.ifPresent(x -> codec.encode(b, x));
        }, b -> b.readBoolean() ? Optional.of(codec.decode(b)) : Optional.empty());
    }

    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((b, list) -> {
            b.writeVarInt(list.size());
            list.forEach(v -> codec.encode(b, v));
        }, b -> {
            int n = b.readVarInt();
            List<V> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) list.add(codec.decode(b));
            return list;
        });
    }
}
