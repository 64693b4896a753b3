// Stand-in for Minecraft's Font: a plain width of 6 per character; not the real class.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }
}
