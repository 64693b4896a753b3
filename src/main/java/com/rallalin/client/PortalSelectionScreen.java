/*
 * Builds a scrollable panel of destination buttons from an OpenSelectionPayload. When a source
 * entry is present, it is shown first as a disabled, struck-through button. Each other entry
 * becomes a PortalButton that sends a SelectPortalPayload with that entry's index and closes the
 * screen. init sizes the panel to the window and works out how many entries fit. buildButtons then
 * recreates every widget for the current scroll offset, and each scroll step calls it again. Both
 * closing paths clear PortalTickHandler.hubScreenOpen, which the overlay renderer checks before
 * drawing.
 */
package com.rallalin.client;

import com.rallalin.config.ModConfig;
import com.rallalin.logic.PortalTickHandler;
import com.rallalin.network.ModPackets;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Lets the player pick a destination portal; pauses the game while open. */
public class PortalSelectionScreen extends Screen {

    /**
     * Read again on every init, rebuild and draw. Its entry list is indexed by scrollOffset.
     */
    private final ModPackets.OpenSelectionPayload packet;

    private static final int PANEL_WIDTH   = 300;
    private static final int PANEL_PADDING = 10;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Row pitch: a 20-pixel button plus a 6-pixel gap.
     */
    private static final int BUTTON_SPACING = 26;

    private static final int HEADER_HEIGHT = 40;
    private static final int FOOTER_PAD = 10;

    private static final int COL_PANEL   = 0xFFC6C6C6;
    private static final int COL_TL_OUT  = 0xFFFFFFFF;
    private static final int COL_BR_OUT  = 0xFF555555;
    private static final int COL_TL_IN   = 0xFFAAAAAA;
    private static final int COL_BR_IN   = 0xFF888888;
    private static final int COL_TITLE    = 0xFF404040;
    private static final int COL_SUBTITLE = 0xFF636363;

    private int panelX, panelY;
    private int panelHeight;
    /**
     * Index into packet.entries() of the first destination row shown. The source row is never
     * scrolled.
     */
    private int scrollOffset = 0;
    /** The scroll position with its fractional part, so small wheel or touchpad deltas add up. */
    private double scrollAmount = 0;
    /**
     * Number of destination rows that fit below the source row, never less than 1.
     */
    private int visibleButtons;

    public PortalSelectionScreen(ModPackets.OpenSelectionPayload packet) {
        super(Component.translatable("gui.rallalin.selection_screen"));
        this.packet = packet;
    }

    @Override
    protected void init() {
        // init runs again on resize, so the scroll is reset to avoid an offset that no longer
        // fits.
        scrollOffset = 0;
        scrollAmount = 0;

        List<ModPackets.PortalEntry> entries = packet.entries();
        boolean hasSource = packet.sourceEntry() != null;

        int totalCount = entries.size() + (hasSource ? 1 : 0);

        int maxPanelH = height - 20;
        int idealPanelH = HEADER_HEIGHT + totalCount * BUTTON_SPACING + FOOTER_PAD;
        // The ideal height fits every row but is capped at the window height minus 20. With a
        // source and 5 entries: 40 + 6·26 + 10 = 206, capped to 130 on a 150-pixel-high window.
        panelHeight = Math.min(idealPanelH, maxPanelH);

        int availableH = panelHeight - HEADER_HEIGHT - FOOTER_PAD - (hasSource ? BUTTON_SPACING : 0);
        // Continuing that example: 130 − 40 − 10 − 26 = 54, and 54 / 26 gives 2 visible rows.
        // Math.max keeps at least one row even when the space is negative.
        visibleButtons = Math.max(1, availableH / BUTTON_SPACING);
        panelX = width / 2 - PANEL_WIDTH / 2;
        // The top edge is kept at least 5 pixels from the window top.
        panelY = Math.max(5, height / 2 - panelHeight / 2);

        buildButtons();
    }

    private void buildButtons() {
        // Removes the previous buttons, so a rebuild after scrolling does not stack new ones on
        // old.
        clearWidgets();

        List<ModPackets.PortalEntry> entries = packet.entries();
        boolean hasSource = packet.sourceEntry() != null;
        boolean xpEnabled = ModConfig.XP_COST_ENABLED.get();

        int buttonX = panelX + PANEL_PADDING;
        int buttonWidth = PANEL_WIDTH - PANEL_PADDING * 2;
        int currentY = panelY + HEADER_HEIGHT;

        if (hasSource) {
            ModPackets.PortalEntry source = packet.sourceEntry();
            MutableComponent label = Component.literal(source.name())
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.STRIKETHROUGH);
            // A no-op press handler plus active = false means the source can be seen but not
            // chosen.
            Button sourceBtn = Button.builder(label, btn -> {})
                    .bounds(buttonX, currentY, buttonWidth, BUTTON_HEIGHT).build();
            sourceBtn.active = false;
            addRenderableWidget(sourceBtn);

            currentY += BUTTON_SPACING;
        }

        // Clamps the window of rows to the list. With 10 entries, 4 visible and offset 8: min(8,
        // 6) = 6, so rows 6 to 9 are shown. When all rows fit, size − visible is negative and
        // start becomes 0.
        int start = Math.max(0, Math.min(scrollOffset, entries.size() - visibleButtons));
        int end   = Math.min(entries.size(), start + visibleButtons);

        for (int i = start; i < end; i++) {
            ModPackets.PortalEntry entry = entries.get(i);
            // The entry's own index is sent, not the list position i, so scrolling and the skipped
            // source do not shift the choice.
            int selectedIndex = entry.index();
            addRenderableWidget(new PortalButton(buttonX, currentY, buttonWidth, BUTTON_HEIGHT,
                    entry, xpEnabled, entry.xpCost(),
                    btn -> {
                        // Echoes the payload's portalId and currentPos, so the request names the
                        // portal this screen was opened for.
                        ClientPacketDistributor.sendToServer(new ModPackets.SelectPortalPayload(
                                packet.portalId(), packet.currentPos(), selectedIndex));
                        onClose();
                    }));
            currentY += BUTTON_SPACING;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        List<ModPackets.PortalEntry> entries = packet.entries();
        // When every entry fits, scrolling does nothing here and is passed to the default
        // handling.
        if (entries.size() > visibleButtons) {
            int maxScroll = entries.size() - visibleButtons;
            // Wheel up (positive scrollY) lowers the offset. Fractional deltas add up in
            // scrollAmount, and the offset is its whole part: two steps of −0.5 from 2 give 3.
            scrollAmount = Math.max(0, Math.min(maxScroll, scrollAmount - scrollY));
            scrollOffset = (int) scrollAmount;
            // Rebuilds on each scroll event, even if the whole offset did not change.
            buildButtons();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // Cleared on both closing paths. removed also runs when another screen replaces this one,
        // so the flag is cleared either way.
        PortalTickHandler.hubScreenOpen = false;
        super.onClose();
    }

    @Override
    public void removed() {
        PortalTickHandler.hubScreenOpen = false;
        super.removed();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // Drawn in the background pass, so the buttons added as widgets appear on top of the
        // panel.
        drawPanel(g);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    private void drawPanel(GuiGraphicsExtractor g) {
        int x = panelX, y = panelY, w = PANEL_WIDTH, h = panelHeight;
        // A body fill, then a two-pixel bevel. The outer ring is light on the top and left and
        // dark on the bottom and right, and the inner ring repeats this in softer shades.
        g.fill(x, y, x + w, y + h, COL_PANEL);

        g.fill(x - 2, y - 2, x + w + 2, y - 1, COL_TL_OUT);
        g.fill(x - 2, y - 2, x - 1, y + h + 2, COL_TL_OUT);
        g.fill(x - 2, y + h + 1, x + w + 2, y + h + 2, COL_BR_OUT);
        g.fill(x + w + 1, y - 2, x + w + 2, y + h + 2, COL_BR_OUT);
        g.fill(x - 1, y - 1, x + w + 1, y, COL_TL_IN);
        g.fill(x - 1, y - 1, x, y + h + 1, COL_TL_IN);
        g.fill(x - 1, y + h, x + w + 1, y + h + 1, COL_BR_IN);
        g.fill(x + w, y - 1, x + w + 1, y + h + 1, COL_BR_IN);

        // Separator 4 pixels above the end of the header: a dark line over a light one.
        int sepY = y + HEADER_HEIGHT - 4;
        g.fill(x + 4, sepY, x + w - 4, sepY + 1, COL_BR_IN);
        g.fill(x + 4, sepY + 1, x + w - 4, sepY + 2, COL_TL_IN);

        // The source portal's name is the heading when present and non-empty. Otherwise the screen
        // title is used.
        String hubName = (packet.sourceEntry() != null && !packet.sourceEntry().name().isEmpty())
                ? packet.sourceEntry().name() : title.getString();
        g.centeredText(font, hubName, width / 2, y + 8, COL_TITLE);

        g.centeredText(font, Component.translatable("gui.rallalin.select_destination").getString(), width / 2, y + 22, COL_SUBTITLE);

        List<ModPackets.PortalEntry> entries = packet.entries();
        if (entries.size() > visibleButtons) {
            // The arrows appear only when rows are hidden above or below. With 10 entries, 4
            // visible and offset 6, only ▲ shows.
            if (scrollOffset > 0) {
                g.centeredText(font, "▲", width / 2, y + HEADER_HEIGHT - 2, COL_SUBTITLE);
            }
            if (scrollOffset + visibleButtons < entries.size()) {
                g.centeredText(font, "▼", width / 2, y + h - FOOTER_PAD - 1, COL_SUBTITLE);
            }
        }
    }

    @Override
    public boolean isPauseScreen() { return true; }

    /**
     * A vertical strip of 16 frames, each 16×16, so the texture is 16 wide and 256 tall.
     */
    private static final Identifier ORB_TEXTURE =
            Identifier.fromNamespaceAndPath("rallalin", "textures/misc/experience_orb.png");
    private static final int ORB_FRAMES = 16;
    private static final int ORB_SIZE = 16;

    /**
     * Draws its own label, so it is built with an empty message. The distance or dimension is on
     * the left, the colored name in the centre, and the orb and XP cost on the right.
     */
    private static class PortalButton extends Button {
        private final ModPackets.PortalEntry entry;
        private final boolean xpEnabled;
        private final int xpCost;

        PortalButton(int x, int y, int w, int h, ModPackets.PortalEntry entry,
                     boolean xpEnabled, int xpCost, Button.OnPress onPress) {
            super(x, y, w, h, Component.empty(), onPress, DEFAULT_NARRATION);
            this.entry     = entry;
            this.xpEnabled = xpEnabled;
            this.xpCost    = xpCost;
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            extractDefaultSprite(g);

            Font font = Minecraft.getInstance().font;
            // Centres 8-pixel-high text in the button: for height 20 the text sits 6 pixels down.
            int textY = getY() + (height - 8) / 2;
            int innerLeft = getX() + 4;
            int innerRight = getX() + width - 4;

            // A negative distance selects the formatted dimension name instead of a block count.
            String leftText = entry.distance() >= 0
                    ? entry.distance() + " blocks"
                    : formatDimension(entry.dimensionId());
            g.text(font, leftText, innerLeft, textY, 0xFFAAAAAA, false);

            int centerX = getX() + width / 2;
            g.centeredText(font, Component.literal(entry.name()), centerX, textY, toChatColor(entry.color()));

            if (xpEnabled) {
                String costText = String.valueOf(xpCost);
                int costW = font.width(costText);
                int gap = 2;
                int totalW = ORB_SIZE + gap + costW;
                // The orb, a 2-pixel gap and the cost are right-aligned as one group. A cost 12
                // pixels wide gives 16 + 2 + 12 = 30, so the group starts 30 pixels left of
                // innerRight.
                int rightX = innerRight - totalW;

                // Animated orb: one frame every 200 ms from a vertical strip
                long tick = (System.currentTimeMillis() / 200) % ORB_FRAMES;
                // Frame 3 starts 48 pixels down the strip.
                int frameV = (int) tick * ORB_SIZE;
                int orbY = getY() + (height - ORB_SIZE) / 2;
                // Copies one 16×16 region from the 16×256 strip onto the button.
                g.blit(RenderPipelines.GUI_TEXTURED, ORB_TEXTURE, rightX, orbY, 0, frameV,
                        ORB_SIZE, ORB_SIZE, ORB_SIZE, ORB_SIZE * ORB_FRAMES);

                g.text(font, costText, rightX + ORB_SIZE + gap, textY, 0xFF80FF20, false);
            }
        }
    }

    /**
     * Drops everything up to the first colon, splits on underscores and slashes, and capitalizes
     * each word: "minecraft:the_nether" becomes "The Nether". Empty parts from doubled separators
     * are skipped.
     */
    private static String formatDimension(String dimensionId) {
        String key = dimensionId.contains(":") ? dimensionId.substring(dimensionId.indexOf(':') + 1) : dimensionId;
        String[] words = key.split("[_/]");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(Character.toUpperCase(word.charAt(0)));
                sb.append(word.substring(1));
            }
        }
        return sb.toString();
    }

    private static int toChatColor(String colorName) {
        // The name is lowercased before matching. Any name not listed is drawn white.
        return switch (colorName.toLowerCase()) {
            case "white"      -> 0xFFFFFFFF;
            case "orange"     -> 0xFFFFAA00;
            case "magenta"    -> 0xFFFF55FF;
            case "light_blue" -> 0xFF55FFFF;
            case "yellow"     -> 0xFFFFFF55;
            case "lime"       -> 0xFF55FF55;
            case "pink"       -> 0xFFFF55FF;
            case "gray"       -> 0xFFAAAAAA;
            case "light_gray" -> 0xFFCCCCCC;
            case "cyan"       -> 0xFF00AAAA;
            case "purple"     -> 0xFFAA00AA;
            case "blue"       -> 0xFF5555FF;
            case "brown"      -> 0xFFFFAA00;
            case "green"      -> 0xFF00AA00;
            case "red"        -> 0xFFFF5555;
            case "black"      -> 0xFFAAAAAA;
            default           -> 0xFFFFFFFF;
        };
    }
}
