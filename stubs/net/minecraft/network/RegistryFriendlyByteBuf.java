// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf for registry-aware codecs; not the real class.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf buf) {
        super(buf);
    }
}
