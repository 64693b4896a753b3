// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection that records what is sent; not the real class.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ServerGamePacketListenerImpl {
    public final List<Packet<?>> sent = new ArrayList<>();
    public final List<CustomPacketPayload> payloads = new ArrayList<>();

    public void send(Packet<?> packet) {
        sent.add(packet);
    }
}
