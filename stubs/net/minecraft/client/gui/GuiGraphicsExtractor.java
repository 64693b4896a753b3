// Stand-in for Minecraft's GuiGraphicsExtractor: records every draw as a line of text (colors in hex), nothing is shown; not the real class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();

    public void record(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) line.append(line.length() > 0 ? " " : "").append(part);
        drawn.add(line.toString());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, Integer.toHexString(color));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The font and the shadow flag are ignored here, while the real class draws the text with
        // that font and adds a shadow when the flag is set.
        record("text", text, x, y, Integer.toHexString(color));
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        record("blit", texture, x, y, u, v, w, h, texW, texH);
    }

    public void blitSprite(RenderPipeline pipeline, TextureAtlasSprite sprite, int x, int y, int w, int h, int argb) {
        record("blitSprite", sprite.name(), x, y, w, h, Integer.toHexString(argb));
    }
}
