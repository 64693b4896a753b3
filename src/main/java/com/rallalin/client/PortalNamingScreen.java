/*
 * Shows a screen with a text field filled with the portal's current name and a checkbox for
 * showing it. Pressing save sends a PortalRenamePayload with the block position, the typed text
 * and the checkbox state to the server, then closes the screen. The game keeps running while the
 * screen is open.
 */
package com.rallalin.client;

import com.rallalin.network.ModPackets;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Lets the player rename a portal and choose whether its name is shown. */
public class PortalNamingScreen extends Screen {

    private final BlockPos pos;
    private final String   currentName;
    private final boolean  currentShowName;

    private EditBox nameField;
    private Checkbox showNameCheckbox;

    public PortalNamingScreen(BlockPos pos, String currentName, boolean currentShowName) {
        super(Component.translatable("gui.rallalin.naming_screen"));
        this.pos = pos;
        this.currentName = currentName;
        this.currentShowName = currentShowName;
    }

    @Override
    protected void init() {
        int x = width / 2;
        int y = height / 2;

        nameField = new EditBox(font, x - 100, y - 40, 200, 20,
                Component.translatable("gui.rallalin.portal_name"));
        // Set before setValue, so a current name longer than 32 characters is cut to 32 as well as
        // limiting what the player types.
        nameField.setMaxLength(32);
        nameField.setValue(currentName);
        // Registered with addWidget rather than addRenderableWidget, so the screen routes input to
        // the field but does not draw it; extractRenderState draws it by hand after the title.
        addWidget(nameField);
        setInitialFocus(nameField);

        showNameCheckbox = Checkbox.builder(Component.translatable("gui.rallalin.show_name"), font)
                .selected(currentShowName)
                .pos(x - 100, y - 10)
                .build();
        addRenderableWidget(showNameCheckbox);

        addRenderableWidget(Button.builder(
                Component.translatable("gui.rallalin.save"), btn -> {
                    // Field and checkbox are read when the button is clicked, so the packet
                    // carries whatever the player has edited since init.
                    ClientPacketDistributor.sendToServer(
                            new ModPackets.PortalRenamePayload(pos, nameField.getValue(), showNameCheckbox.selected()));
                    onClose();
                }).bounds(x - 100, y + 20, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        // The title sits 60 pixels above the centre, above the name field, which starts 40 pixels
        // above it.
        guiGraphics.centeredText(font, title, width / 2, height / 2 - 60, 0xFFFFFF);
        nameField.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
