// Stand-in for Minecraft's EditBox: a text field that takes typing up to its length limit, and Backspace; not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getValue() {
        return value;
    }

    /** Host: typed text goes in at the end, as much as the limit allows. */
    public void insertText(String text) {
        setValue(value + text);
    }

    /** Host: Backspace (GLFW key 259) deletes the last character; an empty field stays as it is. */
    public void keyPressed(int key) {
        if (key == 259 && !value.isEmpty()) setValue(value.substring(0, value.length() - 1));
    }

    @Override
    protected void onClick() {
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.record("editBox", getX(), getY(), value);
    }
}
