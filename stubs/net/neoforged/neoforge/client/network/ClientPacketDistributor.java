// Stand-in for NeoForge's ClientPacketDistributor: passes a payload through its codec to the client's server player; not the real class.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Channel<?> channel = PayloadRegistrar.TO_SERVER.get(payload.type().id());
        channel.handle(channel.pass(payload), Minecraft.getInstance().player.serverPlayer);
    }
}
