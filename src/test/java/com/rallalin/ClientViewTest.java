/*
 * Checks on the client what portals show: the full-screen overlay drawn while standing in a portal
 * or charging a pocket portal, and the colored particles and ambient sound that active portal
 * blocks produce. The overlay checks read the GUI draw log, filtered to sprite blits and the
 * vanilla portal overlay call, and the expected alpha follows the player's portal intensity.
 * Config switches for particles and sound are tested by turning them off mid-run.
 */
package com.rallalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallalin.blocks.PortalBlock;
import com.rallalin.config.ModConfig;
import com.rallalin.network.ModPackets;
import com.rallalin.particles.ColoredPortalParticle;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** J20 portal overlay and J21 particles and sound, on the client. */
class ClientViewTest extends HostTest {
    static final BlockPos CORNER = new BlockPos(0, 64, 0);

    /** A lit 2x3 frame around the player's cell; with a color, activated by that color's key. */
    void portal(String color) {
        inactivePortal(CORNER);
        if (color != null) useOn(new ItemStack(ModItems.ACTIVATION_KEYS.get(color).get()), CORNER, Direction.NORTH);
    }

    /** Lets overlay state left by earlier tests drain (the renderer's state is static). */
    void settle() {
        // 31 ticks is one more than the 30-tick animation that the pocket portal test counts on.
        for (int i = 0; i < 31; i++) client.tick();
        client.renderGui(1);
    }

    /** The portal overlays of one GUI frame: the mod's sprites and vanilla's. */
    List<String> overlays() {
        // Each drawn entry is a text line; only these two prefixes are portal overlays.
        return client.renderGui(1).drawn.stream()
                .filter(l -> l.startsWith("blitSprite") || l.startsWith("vanillaPortalOverlay")).toList();
    }

    @Test
    void standingInAPortalDrawsItsSpriteInsteadOfVanillasOverlay() {
        settle();
        portal("red");
        // Intensity reads 0.5 both before and after the render, so drawing a frame doesn't advance
        // it.
        tick(40);
        assertEquals(0.5f, client.player.portalEffectIntensity, 1e-4f);
        // 0.5 gives 0.5^4 * 0.8 + 0.2 = 0.25 opacity: alpha 63
        assertEquals(List.of("blitSprite rallalin:block/red_portal 0 0 427 240 3fffffff"), overlays());
        assertEquals(0.5f, client.player.portalEffectIntensity, 1e-4f);

        // Once the selection payload arrives, no portal overlay is drawn.
        PacketDistributor.sendToPlayer(player, new ModPackets.OpenSelectionPayload(UUID.randomUUID(), CORNER, null, List.of()));
        assertEquals(List.of(), overlays());
    }

    @Test
    void chargingPocketPortalDrawsAFadingOverlayInItsColor() {
        settle();
        ItemStack pocket = new ItemStack(ModItems.COLORED_POCKET_PORTALS.get("blue").get());
        pocket.set(ModDataComponents.PORTABLE_PORTAL_USES.get(), 3);
        pocket.set(ModDataComponents.PORTAL_ID.get(), UUID.randomUUID());
        player.setItemInHand(InteractionHand.MAIN_HAND, pocket);
        client.tick();
        // Using a charged, bound pocket portal starts its animation.
        client.useItem(InteractionHand.MAIN_HAND);
        tick(10);
        // 12 of 30 animation ticks: 0.4^4 * 0.8 + 0.2 opacity, alpha 56
        assertEquals(List.of("blitSprite rallalin:block/blue_portal 0 0 427 240 38ffffff"), overlays());

        // Switching away from the held pocket portal makes the overlay fade: alpha falls to 0x33,
        // which is 51, after 6 ticks, and the overlay is gone 6 ticks later.
        player.getInventory().selected = 1;
        tick(6);
        assertEquals(List.of("blitSprite rallalin:block/blue_portal 0 0 427 240 33ffffff"), overlays());
        tick(6);
        assertEquals(List.of(), overlays());
    }

    @Test
    void activePortalAnimatesColoredParticlesAndAmbientSound() {
        portal(null);
        client.tick();
        // An inactive portal spawns no particles.
        assertEquals(List.of(), client.particleEngine.particles);

        portal("lime");
        // A fixed seed keeps the particle and sound counts the same on every run.
        client.level.random = RandomSource.create(6);
        client.tick();
        List<Particle> particles = client.particleEngine.particles;
        assertEquals(24, particles.size()); // 4 for each of the 6 portal blocks
        float[] lime = PortalBlock.getColorRgb("lime");
        for (Particle p : particles) {
            assertEquals("rallalin:colored_portal", assertInstanceOf(ColoredPortalParticle.class, p).sprite.name().toString());
            assertEquals(List.of(lime[0], lime[1], lime[2]), List.of(p.rCol, p.gCol, p.bCol));
        }
        // Together with the tick above, 100 client ticks over 6 portal blocks give 600 animate
        // calls; the bounds allow for chance.
        for (int i = 0; i < 99; i++) client.tick();
        int sounds = client.level.sounds.size();
        assertTrue(sounds > 0 && sounds < 20, "about 6 in 600 animate ticks: " + sounds);
        client.level.sounds.forEach(s -> assertEquals(SoundEvents.PORTAL_AMBIENT, s.sound()));

        ModConfig.PORTAL_PARTICLES_ENABLED.set(false);
        ModConfig.PORTAL_AMBIENT_SOUND_ENABLED.set(false);
        for (int i = 0; i < 100; i++) client.tick();
        // particles is the engine's live list: 100 ticks at 24 each had already made 2400, and
        // with both switches off no particle or sound is added.
        assertEquals(2400, particles.size());
        assertEquals(sounds, client.level.sounds.size());
    }
}
