// Stand-in for Minecraft's LocalPlayer: the client's copy of its server player, with the portal effect intensity; not the real class.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;
    public float portalEffectIntensity, oPortalEffectIntensity;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level);
        this.serverPlayer = serverPlayer;
        sync(level);
    }

    /** Host: takes the level, position, crouching, effects and copies of the items of the server player. */
    public void sync(ClientLevel level) {
        this.level = level;
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setShiftKeyDown(serverPlayer.isShiftKeyDown());
        effects.clear();
        effects.addAll(serverPlayer.effects);
        getInventory().selected = serverPlayer.getInventory().selected;
        for (int i = 0; i < 36; i++) getInventory().setItem(i, serverPlayer.getInventory().getItem(i).copy());
        setItemInHand(InteractionHand.OFF_HAND, serverPlayer.getItemInHand(InteractionHand.OFF_HAND).copy());
    }

    /** The portal effect rises while the player is inside a portal this tick and falls after. */
    @Override
    public void tick() {
        oPortalEffectIntensity = portalEffectIntensity;
        portalEffectIntensity = insidePortalThisTick
                ? Math.min(1, portalEffectIntensity + 0.0125f) : Math.max(0, portalEffectIntensity - 0.05f);
        super.tick();
    }
}
