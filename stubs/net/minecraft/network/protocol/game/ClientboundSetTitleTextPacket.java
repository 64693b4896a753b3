// Stand-in for Minecraft's ClientboundSetTitleTextPacket: carries the title text shown to a player; not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component text) implements Packet<ClientGamePacketListener> {
}
