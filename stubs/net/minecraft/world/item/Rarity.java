// Stand-in for Minecraft's Rarity: an item's rarity tier; not the real class.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
