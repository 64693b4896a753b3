// Stand-in for Minecraft's Potion: a named potion kind; not the real class.
package net.minecraft.world.item.alchemy;

public record Potion(String name) {
}
