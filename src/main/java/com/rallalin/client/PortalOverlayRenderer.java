/*
 * Tracks each client tick whether the player stands in a colored portal and how far a pocket
 * portal animation has run, and uses that to swap vanilla's camera portal overlay for a colored
 * sprite. setCurrentColor and keepPocketAnimation feed the state, and the pre-tick handler clears
 * or decays it. The post-tick handler writes the pocket animation into the player's portal
 * intensity. Around the CAMERA_OVERLAYS layer, the Pre handler saves and zeroes that intensity so
 * vanilla draws nothing. The Post handler restores it and draws the colored overlay. These
 * handlers run in order each frame, sharing only these static fields.
 */
package com.rallalin.client;

import com.rallalin.logic.PortalTickHandler;
import com.rallalin.registry.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Draws a full-screen overlay with the colored portal block's texture while
 * the player stands in a colored portal, and a fading overlay while a pocket
 * portal animation is running.
 *
 * <p>While one of these overlays is active, vanilla's portal overlay is
 * suppressed during {@code CAMERA_OVERLAYS} by temporarily zeroing the
 * player's {@code portalEffectIntensity}; the values are restored afterwards.
 * With nausea active, the regular portal overlay is left to vanilla.
 */
@EventBusSubscriber(modid = "rallalin", value = Dist.CLIENT)
public class PortalOverlayRenderer {
    /**
     * Cleared at the start of every client tick, so it is non-null only if setCurrentColor was
     * called again during that tick.
     */
    public static String currentPortalColor = null;
    /**
     * Keeps the last seen color after currentPortalColor is cleared, so the overlay keeps drawing
     * while the intensity fades. It is dropped once the interpolated intensity reaches zero.
     */
    private static String lastPortalColor = null;

    /**
     * Player intensities saved by onCameraOverlaysPre and written back by onCameraOverlaysPost.
     */
    private static float savedSpinning = 0f, savedOSpinning = 0f;

    /**
     * True only when the Pre handler zeroed the intensities. The Post handler restores them only
     * in that case, so it never writes back stale saved values.
     */
    private static boolean suppressedVanilla = false;

    /**
     * The animation countdown runs from 0 up to this cap. Divided by it, the countdown gives a
     * 0..1 fraction.
     */
    private static final int POCKET_ANIM_MAX = 30;
    private static int pocketAnimTicks = 0;
    private static String pocketAnimColor = null;
    /**
     * The previous tick's countdown value, used to interpolate smoothly between ticks.
     */
    private static int oPocketAnimTicks = 0;

    private static boolean pocketSpinningActive = false;
    /**
     * Charge value from the last keepPocketAnimation call. It scales the intensity that
     * onClientTickPost writes.
     */
    private static float pocketChargeProgress = 0f;

    public static void setCurrentColor(String color) { currentPortalColor = color; }

    public static void keepPocketAnimation(String color, float chargeProgress) {
        pocketAnimColor = color;
        pocketChargeProgress = chargeProgress;
        // Each call adds 2 and each tick takes 1 away, so one call per tick grows the countdown by
        // 1 per tick up to 30. Starting from 0: a call gives 2, the tick gives 1, the next call
        // gives 3. Once calls stop, it falls back to 0 within 30 ticks.
        pocketAnimTicks = Math.min(pocketAnimTicks + 2, POCKET_ANIM_MAX);
    }

    @SubscribeEvent
    public static void onClientTickPre(ClientTickEvent.Pre event) {
        currentPortalColor = null;
        // The old value is saved before decrementing, so render-time lerps can blend the last two
        // ticks.
        oPocketAnimTicks = pocketAnimTicks;
        if (pocketAnimTicks > 0) {
            pocketAnimTicks--;
            // Dropping the color at zero makes the post-tick and render checks stop on the next
            // frame.
            if (pocketAnimTicks == 0) pocketAnimColor = null;
        }
    }

    @SubscribeEvent
    public static void onClientTickPost(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Reset every tick, so the flag read by onCameraOverlaysPre reflects only this tick.
        pocketSpinningActive = false;
        if (player == null) return;

        // Only drives the intensity when no colored portal was reported this tick. The value is
        // the charge times the countdown fraction: charge 0.5 with old 20 and new 21 ticks gives
        // 0.333 and 0.35.
        if (pocketAnimTicks > 0 && pocketAnimColor != null && currentPortalColor == null) {
            player.oPortalEffectIntensity = pocketChargeProgress * ((float) oPocketAnimTicks / POCKET_ANIM_MAX);
            player.portalEffectIntensity = pocketChargeProgress * ((float) pocketAnimTicks / POCKET_ANIM_MAX);
            pocketSpinningActive = true;
        }
    }

    @SubscribeEvent
    public static void onCameraOverlaysPre(RenderGuiLayerEvent.Pre event) {
        // Every GUI layer fires this event, so all others are ignored.
        if (!VanillaGuiLayers.CAMERA_OVERLAYS.equals(event.getName())) return;

        suppressedVanilla = false;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // Latches a freshly reported color, so the fade-out can still name it after
        // currentPortalColor goes null.
        if (currentPortalColor != null) lastPortalColor = currentPortalColor;

        boolean regularActive = lastPortalColor != null;

        if (regularActive) {
            // Blends the previous and current intensity by the frame's partial tick, which is the
            // same value vanilla would draw.
            float intensity = Mth.lerp(
                    event.getPartialTick().getGameTimeDeltaPartialTick(false),
                    player.oPortalEffectIntensity,
                    player.portalEffectIntensity);
            // The fade has finished, so the color is forgotten and later frames skip the regular
            // overlay.
            if (intensity <= 0f) {
                lastPortalColor = null;
                regularActive = false;
            }

            else if (player.hasEffect(MobEffects.NAUSEA)) {
                // Under nausea the regular overlay is left to vanilla, which is why its intensity
                // is not zeroed here.
                regularActive = false;
            }
        }

        // Nothing to replace this frame, so vanilla's values stay untouched and suppressedVanilla
        // stays false.
        if (!regularActive && !pocketSpinningActive) return;

        // Zeroing both fields makes vanilla's lerp yield 0 for this layer. They are saved first so
        // the Post handler can put them back.
        savedSpinning = player.portalEffectIntensity;
        savedOSpinning = player.oPortalEffectIntensity;
        player.portalEffectIntensity = 0;
        player.oPortalEffectIntensity = 0;
        suppressedVanilla = true;
    }

    @SubscribeEvent
    public static void onCameraOverlaysPost(RenderGuiLayerEvent.Post event) {
        if (!VanillaGuiLayers.CAMERA_OVERLAYS.equals(event.getName())) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;

        // The flag is cleared before restoring, so a later Post event without a matching Pre
        // cannot restore twice.
        if (suppressedVanilla) {
            suppressedVanilla = false;
            if (player != null) {
                player.portalEffectIntensity = savedSpinning;
                player.oPortalEffectIntensity = savedOSpinning;
            }
            // No colored overlay is drawn while the hub selection screen is open, but the
            // intensities are still restored above.
            if (player != null && !PortalTickHandler.hubScreenOpen
                    && !(mc.screen instanceof PortalSelectionScreen)) {
                float intensity = Mth.lerp(event.getPartialTick().getGameTimeDeltaPartialTick(false),
                        savedOSpinning, savedSpinning);
                // A pocket-only frame reaches here with lastPortalColor null, so only the pocket
                // overlay below is drawn.
                if (intensity > 0f && lastPortalColor != null) {
                    renderPortalOverlay(event.getGuiGraphics(), intensity, lastPortalColor);
                }
            }
        }

        // Independent of the regular overlay. Its strength comes from the countdown fraction
        // alone, not the charge: going from 15 to 14 at partial 0.5 gives lerp(0.5, 0.5, 0.467) ≈
        // 0.483.
        if (pocketAnimTicks > 0 && pocketAnimColor != null) {
            float t = Mth.lerp(event.getPartialTick().getGameTimeDeltaPartialTick(false),
                    (float) oPocketAnimTicks / POCKET_ANIM_MAX,
                    (float) pocketAnimTicks / POCKET_ANIM_MAX);
            if (t > 0) renderPortalOverlay(event.getGuiGraphics(), t, pocketAnimColor);
        }
    }

    private static void renderPortalOverlay(GuiGraphicsExtractor gui, float intensity, String color) {
        // Eases partial intensities: the value is raised to the fourth power, then mapped into
        // 0.2..1. For example, 0.5 becomes 0.0625 and then 0.25. A full intensity of 1 or more is
        // left as is.
        if (intensity < 1f) {
            intensity *= intensity;
            intensity *= intensity;
            intensity = intensity * 0.8f + 0.2f;
        }

        DeferredBlock<Block> blockEntry = ModBlocks.COLORED_PORTALS.get(color);
        // A color with no registered portal block draws nothing.
        if (blockEntry == null) return;

        BlockStateModel model = Minecraft.getInstance().getModelManager().getBlockStateModelSet()
                .get(blockEntry.get().defaultBlockState());
        // Uses the particle sprite of the block's default-state model as the overlay texture.
        TextureAtlasSprite sprite = model.particleMaterial().sprite();
        int screenW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        int screenH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        // Intensity becomes an alpha byte, for example 0.25 gives 63. The white RGB part leaves
        // the sprite's own colors untinted.
        int alpha = (int) (intensity * 255f) & 0xFF;
        int argb = (alpha << 24) | 0xFFFFFF;
        gui.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, 0, 0, screenW, screenH, argb);
    }
}
