// Stand-in for Minecraft's ClientGamePacketListener: the client side of game packets; not the real class.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
