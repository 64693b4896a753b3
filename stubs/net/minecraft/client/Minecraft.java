// Stand-in for Minecraft's Minecraft (the client): a local player paired to a server player, a mirrored level, screens, input, client ticks and a recorded GUI pass; not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final InsideBlockEffectApplier NO_EFFECTS = new InsideBlockEffectApplier() {
    };
    private static Minecraft instance;
    private final Window window = new Window(427, 240);
    private final ModelManager modelManager = new ModelManager();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public ClientLevel level;
    public final LocalPlayer player;
    public Screen screen;

    /** Host: the client of the given server player; it becomes the instance. */
    public Minecraft(ServerPlayer paired) {
        instance = this;
        level = new ClientLevel(paired.level(), particleEngine);
        player = new LocalPlayer(level, paired);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Host: one client tick; the world part is skipped while a pause screen is open. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen == null || !screen.isPauseScreen()) {
            if (level.serverLevel != player.serverPlayer.level()) level = new ClientLevel(player.serverPlayer.level(), particleEngine);
            player.sync(level);
            BlockPos at = player.blockPosition();
            BlockState inside = level.getBlockState(at);
            inside.getBlock().entityInside(inside, level, at, player, NO_EFFECTS, true);
            player.tick();
            for (int dx = -8; dx <= 8; dx++) {
                for (int dy = -8; dy <= 8; dy++) {
                    for (int dz = -8; dz <= 8; dz++) {
                        BlockPos pos = new BlockPos(at.getX() + dx, at.getY() + dy, at.getZ() + dz);
                        BlockState state = level.getBlockState(pos);
                        if (!state.isAir()) state.getBlock().animateTick(state, level, pos, level.getRandom());
                    }
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Host: using the held item in the air, on the client and then on the server. */
    public InteractionResult useItem(InteractionHand hand) {
        player.getItemInHand(hand).getItem().use(level, player, hand);
        return player.serverPlayer.useItem(hand);
    }

    /** Host: one GUI frame: the camera overlays layer with its events, then the screen. */
    public GuiGraphicsExtractor renderGui(float partialTick) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        DeltaTracker delta = new DeltaTracker(partialTick);
        if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.CAMERA_OVERLAYS, graphics, delta)).isCanceled()) {
            float intensity = Mth.lerp(partialTick, player.oPortalEffectIntensity, player.portalEffectIntensity);
            if (intensity > 0) graphics.record("vanillaPortalOverlay", intensity);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(VanillaGuiLayers.CAMERA_OVERLAYS, graphics, delta));
        }
        if (screen != null) {
            screen.extractBackground(graphics, 0, 0, partialTick);
            screen.extractRenderState(graphics, 0, 0, partialTick);
        }
        return graphics;
    }

    public boolean mouseClicked(double x, double y) {
        return screen != null && screen.mouseClicked(x, y);
    }

    public boolean mouseScrolled(double x, double y, double scrollY) {
        return screen != null && screen.mouseScrolled(x, y, 0, scrollY);
    }

    /** Host: typed text goes to the focused text field of the screen. */
    public void typeText(String text) {
        if (screen != null && screen.getFocused() instanceof EditBox box) box.insertText(text);
    }

    /** Host: a key press goes to the focused text field of the screen. */
    public void keyPressed(int key) {
        if (screen != null && screen.getFocused() instanceof EditBox box) box.keyPressed(key);
    }
}
