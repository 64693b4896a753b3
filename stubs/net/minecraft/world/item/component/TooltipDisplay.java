// Stand-in for Minecraft's TooltipDisplay: which tooltip parts are shown (always all here); not the real class.
package net.minecraft.world.item.component;

public record TooltipDisplay() {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();
}
