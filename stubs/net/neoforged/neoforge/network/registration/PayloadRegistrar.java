// Stand-in for NeoForge's PayloadRegistrar: keeps each payload's codec and handler per direction; not the real class.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Channels land in two static maps shared by every registrar instead of going to a network, and a
 * handler's context supplies only the receiving player, unlike NeoForge's full IPayloadContext.
 */
public class PayloadRegistrar {
    public static final Map<Identifier, Channel<?>> TO_SERVER = new LinkedHashMap<>();
    public static final Map<Identifier, Channel<?>> TO_CLIENT = new LinkedHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new Channel<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Channel<>(codec, handler));
        return this;
    }

    public record Channel<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        /** Encodes the payload to bytes and decodes it again, as a trip over the network would. */
        @SuppressWarnings("unchecked")
        public T pass(CustomPacketPayload payload) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(buf, (T) payload);
            return codec.decode(buf);
        }

        @SuppressWarnings("unchecked")
        public void handle(CustomPacketPayload payload, Player receiver) {
            handler.handle((T) payload, () -> receiver);
        }
    }
}
