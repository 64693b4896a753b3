// Stand-in for Minecraft's Potions: the potion kinds the mod names; not the real class.
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion WATER = new Potion("water");
}
