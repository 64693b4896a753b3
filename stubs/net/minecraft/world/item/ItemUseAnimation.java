// Stand-in for Minecraft's ItemUseAnimation: how an item in use is shown; not the real class.
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE, DRINK, BOW
}
