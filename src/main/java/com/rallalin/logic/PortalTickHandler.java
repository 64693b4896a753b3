/*
 * Runs a server-side countdown that teleports a player after enough ticks spent inside a portal.
 * Callers report presence through `setInPortal`, which fills a per-player `PortalState`. The
 * post-tick handler consumes that flag, advances the counter, shows an XP cost hint about once per
 * second when enabled, and calls `PortalBlock.triggerTeleport` at the threshold. Ticks spent
 * outside decay the counter until the state is dropped. `justTeleported` freezes counting after an
 * arrival until the player spends a tick outside. While any state exists, other dimension travel
 * is cancelled unless wrapped in `beginTeleport` and `endTeleport`.
 */
package com.rallalin.logic;

import com.rallalin.blocks.PortalBlock;
import com.rallalin.config.ModConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "rallalin")
public class PortalTickHandler {

    /**
     * Compared against `ticks`, which grows only on ticks with the in-portal flag set, so stepping
     * out lengthens the real wait.
     */
    private static final int PORTAL_WAIT_TICKS = 100; // 5 secondi

    /**
     * Mutable per-player record, and the level is kept because `triggerTeleport` receives it.
     */
    public static class PortalState {
        public int ticks = 0;
        /**
         * Set by `setInPortal` and cleared by the player tick, so each tick reads as inside only
         * if `setInPortal` ran since the last one.
         */
        public boolean wasInPortalThisTick = false;
        public String color;
        public UUID portalId;
        public BlockPos entryPos;
        public Level level;

        public PortalState(String color, UUID portalId, BlockPos entryPos, Level level) {
            this.color = color;
            this.portalId = portalId;
            this.entryPos = entryPos;
            this.level = level;
        }
    }

    /**
     * These static maps are keyed by player UUID, are shared across all levels, and are not saved.
     */
    private static final Map<UUID, PortalState> playerPortalStates = new HashMap<>();
    private static final Set<UUID> justTeleported = new HashSet<>();
    public static boolean hubScreenOpen = false;

    public static void setInPortal(Player player, String color, UUID portalId, BlockPos entryPos, Level level) {
        UUID playerId = player.getUUID();
        if (justTeleported.contains(playerId)) {
            // Keep state but ensure wasInPortalThisTick is true to prevent decay
            PortalState state = playerPortalStates.get(playerId);
            if (state != null) {
                state.wasInPortalThisTick = true;
            } else {
                // A flagged placeholder is created so the player tick sees a state marked inside
                // and does not clear the `justTeleported` mark yet.
                PortalState dummy = new PortalState(color, portalId, entryPos, level);
                dummy.wasInPortalThisTick = true;
                playerPortalStates.put(playerId, dummy);
            }
            return;
        }
        // Every field is overwritten, so the most recent portal reported wins while the
        // accumulated `ticks` carry over between portals.
        PortalState state = playerPortalStates.computeIfAbsent(playerId, k -> new PortalState(color, portalId, entryPos, level));
        state.wasInPortalThisTick = true;
        state.color = color;
        state.portalId = portalId;
        state.entryPos = entryPos;
        state.level = level;
    }

    public static void markJustTeleported(Player player) {
        justTeleported.add(player.getUUID());
        // The tick of the move counts as one inside, so the mark lasts until a whole tick outside
        // whichever of entityInside, item use and the player tick comes first.
        PortalState state = new PortalState(null, null, null, null);
        // The fields are null because the placeholder only holds the flag. With `portalId` null it
        // never shows a hint or teleports.
        state.wasInPortalThisTick = true;
        playerPortalStates.put(player.getUUID(), state);
    }

    /**
     * Only the countdown state is removed, and a `justTeleported` mark stays until the next tick
     * with no state or a tick spent outside.
     */
    public static void clearState(Player player) {
        playerPortalStates.remove(player.getUUID());
    }

    /**
     * Player ids in this set bypass the cancellation in `onEntityTravel`, so `beginTeleport` must
     * run before the dimension change and `endTeleport` after it.
     */
    private static final Set<UUID> teleportingNow = new HashSet<>();

    public static void beginTeleport(Player player) {
        teleportingNow.add(player.getUUID());
    }

    public static void endTeleport(Player player) {
        teleportingNow.remove(player.getUUID());
    }

    @SubscribeEvent
    public static void onEntityTravel(EntityTravelToDimensionEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (!player.level().isClientSide()) {
                if (teleportingNow.contains(player.getUUID()))
                    return;
                // Any state cancels the travel, including a decaying counter or the post-teleport
                // placeholder, so no dimension change escapes while a countdown is live.
                if (playerPortalStates.get(player.getUUID()) != null) {
                    event.setCanceled(true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide())
            return;
        Player player = event.getEntity();
        UUID playerId = player.getUUID();
        PortalState state = playerPortalStates.get(playerId);
        if (state != null) {
            if (state.wasInPortalThisTick) {
                // The flag is reset so that the next tick counts as outside unless `setInPortal`
                // runs again.
                state.wasInPortalThisTick = false;

                if (justTeleported.contains(playerId)) {
                    // Skip processing; decay logic at 'else' will handle it correctly if they move
                    // away
                    return;
                }

                state.ticks++;

                if (ModConfig.XP_COST_ENABLED.get()) {
                    // The hint fires at ticks 1, 21, 41, 61 and 81, which is five times during the
                    // 100-tick wait.
                    if (state.portalId != null && state.ticks % 20 == 1) {
                        if (player instanceof ServerPlayer serverPlayer) {
                            PortalLinkManager manager = PortalLinkManager.get(serverPlayer.level());
                            List<PortalLinkManager.PortalInfo> targets = manager.getPortals(state.portalId);
                            // Records within Manhattan distance 5 of the entry position in this
                            // dimension are dropped, which removes the portal being stood in from
                            // the targets.
                            targets.removeIf(info -> info.globalPos.dimension().equals(player.level().dimension())
                                    && info.globalPos.pos().distManhattan(state.entryPos) < 5);
                            if (!ModConfig.CROSS_DIMENSION_ENABLED.get()) {
                                targets.removeIf(info -> !info.globalPos.dimension().equals(player.level().dimension()));
                            }

                            // A hint is shown only when the destination is unambiguous: exactly
                            // one target, or, with `MAX_TWO_PORTALS` on, the first of any
                            // remaining targets.
                            if (targets.size() == 1
                                    || (ModConfig.MAX_TWO_PORTALS.get()
                                            && !targets.isEmpty())) {
                                PortalLinkManager.PortalInfo info = targets.get(0);
                                // Stays -1 for a target in another dimension, and that value is
                                // passed to `calculateXpCost` as is.
                                int dist = -1;
                                // Distance only counts within the same dimension
                                if (info.globalPos.dimension().equals(player.level().dimension())) {
                                    // Euclidean distance is truncated to an int, so targets 30 and
                                    // 40 blocks apart on two axes give `distSqr` 2500 and a
                                    // distance of 50.
                                    dist = (int) Math.sqrt(info.globalPos.pos().distSqr(state.entryPos));
                                }

                                int cost = PortalBlock.calculateXpCost(dist);
                                // Players with creative instabuild always count as able to afford
                                // the cost.
                                boolean canAfford = player.experienceLevel >= cost || player.getAbilities().instabuild;
                                Component hint = Component.literal("✦ ").withStyle(ChatFormatting.GOLD)
                                        .append(Component.translatable("message.rallalin.xp_cost_hint", cost)
                                                .withStyle(canAfford ? ChatFormatting.GREEN : ChatFormatting.RED));
                                player.sendOverlayMessage(hint);
                            }
                        }
                    }
                }

                // The state is removed after the teleport attempt, so the next portal entry starts
                // counting from zero.
                if (state.ticks >= PORTAL_WAIT_TICKS) {
                    if (state.portalId != null) {
                        PortalBlock.triggerTeleport(player, state.portalId, state.entryPos, state.level);
                    }
                    state.ticks = 0;
                    playerPortalStates.remove(playerId);
                }
            } else {
                // One tick spent outside ends the post-teleport freeze.
                justTeleported.remove(playerId);
                // Decay takes two ticks per tick outside, so 60 counted ticks reach 0 after 30
                // ticks away, and the next tick outside removes the state.
                if (state.ticks > 0) {
                    state.ticks -= 2;
                    if (state.ticks < 0) state.ticks = 0;
                } else {
                    playerPortalStates.remove(playerId);
                }
            }
        } else {
            // A player with no state cannot still be frozen, so the mark is cleared as well.
            justTeleported.remove(playerId);
        }
    }
}
