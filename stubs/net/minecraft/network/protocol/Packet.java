// Stand-in for Minecraft's Packet: marks a message sent to a listener of type T; not the real class.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
