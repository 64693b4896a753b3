// Stand-in for Minecraft's TooltipFlag: the tooltip detail mode; not the real class.
package net.minecraft.world.item;

public enum TooltipFlag {
    NORMAL
}
