// Stand-in for Minecraft's Window: only the gui-scaled size, nothing is shown; not the real class.
package com.mojang.blaze3d.platform;

public record Window(int getGuiScaledWidth, int getGuiScaledHeight) {
}
