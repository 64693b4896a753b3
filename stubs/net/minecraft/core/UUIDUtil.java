// Stand-in for Minecraft's UUIDUtil: UUID codecs (JSON as its string form, bytes as two longs); not the real class.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    public static final Codec<UUID> CODEC = STRING_CODEC;
    public static final StreamCodec<FriendlyByteBuf, UUID> STREAM_CODEC = StreamCodec.of(FriendlyByteBuf::writeUUID, FriendlyByteBuf::readUUID);
}
