// Stand-in for Minecraft's ChatFormatting: the text colors and styles the mod names; not the real class.
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_GREEN, DARK_AQUA, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    STRIKETHROUGH
}
