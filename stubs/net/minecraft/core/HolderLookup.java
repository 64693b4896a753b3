// Stand-in for Minecraft's HolderLookup: only the Provider type block entities are handed; not the real class.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
