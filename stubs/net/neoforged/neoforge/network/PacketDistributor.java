// Stand-in for NeoForge's PacketDistributor: passes payloads through their codecs to a player and its paired client; not the real class.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        for (CustomPacketPayload payload : payloads) {
            PayloadRegistrar.Channel<?> channel = PayloadRegistrar.TO_CLIENT.get(payload.type().id());
            CustomPacketPayload received = channel.pass(payload);
            player.connection.payloads.add(received);
            if (client != null && client.player != null && client.player.serverPlayer == player) {
                channel.handle(received, client.player);
            }
        }
    }
}
