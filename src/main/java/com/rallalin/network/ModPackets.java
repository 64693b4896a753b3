/*
 * Defines the mod's five custom network payloads, their stream codecs and the handlers that run
 * them on the receiving side. register hooks onRegisterPayloads onto the mod event bus, and that
 * method binds each payload type to its codec and handler under the "rallalin" namespace. Portal
 * selection is a round trip: the server calls offerSelection, which stores an Offer in OFFERS for
 * the player and sends OpenSelectionPayload. The client shows the list and answers with
 * SelectPortalPayload, which handleSelectPortal acts on only when it matches that stored offer.
 * Renaming follows the same pattern: OpenNamingPayload opens the naming screen, and
 * PortalRenamePayload writes the chosen name back to the block entity and the link registry.
 */
package com.rallalin.network;

import com.rallalin.blocks.PortalBlock;
import com.rallalin.blocks.PortalBlockEntity;
import com.rallalin.client.ClientAccess;
import com.rallalin.client.PortalOverlayRenderer;
import com.rallalin.logic.PortalLinkManager;
import com.rallalin.logic.PortalTickHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ModPackets {

    // --- Handler Registration ---
    public static void register(IEventBus modEventBus) {
        // onRegisterPayloads runs only when NeoForge fires RegisterPayloadHandlersEvent on this
        // bus, so register must be called while the mod is being constructed, before that event
        // fires.
        modEventBus.addListener(ModPackets::onRegisterPayloads);
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Each playToServer handler runs on the server and each playToClient handler on the
        // client; a payload is routed by its TYPE identifier, and every TYPE below uses this same
        // namespace.
        event.registrar("rallalin")
                // Client -> Server: Rename Portal
                .playToServer(PortalRenamePayload.TYPE, PortalRenamePayload.STREAM_CODEC, ModPackets::handlePortalRename)

                // Server -> Client: Open Naming Screen
                .playToClient(OpenNamingPayload.TYPE, OpenNamingPayload.STREAM_CODEC, ModPackets::handleOpenNaming)

                // Server -> Client: Open Selection Screen (carries full portal list)
                .playToClient(OpenSelectionPayload.TYPE, OpenSelectionPayload.STREAM_CODEC,
                              ModPackets::handleOpenSelection)
                // Client -> Server: Confirm Selection
                .playToServer(SelectPortalPayload.TYPE, SelectPortalPayload.STREAM_CODEC,
                              ModPackets::handleSelectPortal)
                // Server -> Client: Trigger Pocket Portal Animation
                .playToClient(TriggerPortalAnimationPayload.TYPE, TriggerPortalAnimationPayload.STREAM_CODEC,
                              ModPackets::handleTriggerPortalAnimation);
    }

    // ==========================================
    // CLIENT -> SERVER : PortalRenamePayload
    // ==========================================
    public record PortalRenamePayload(BlockPos pos, String name, boolean showName) implements CustomPacketPayload {
        public static final Type<PortalRenamePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("rallalin", "portal_rename"));
        /**
         * The codec writes the fields in the order pos, name, showName, and the constructor
         * reference reads them back in that order, so both ends must keep the same order.
         */
        public static final StreamCodec<FriendlyByteBuf, PortalRenamePayload> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, PortalRenamePayload::pos,
                ByteBufCodecs.STRING_UTF8, PortalRenamePayload::name,
                ByteBufCodecs.BOOL, PortalRenamePayload::showName,
                PortalRenamePayload::new
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static void handlePortalRename(PortalRenamePayload pkt, IPayloadContext ctx) {
        // enqueueWork defers the body to the server main thread, where the level and block
        // entities may be read and changed.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            // The packet is ignored if the target chunk is not loaded or the position is outside
            // the player's interaction range widened by 4.0, so a portal can only be renamed from
            // near it.
            if (!player.level().isLoaded(pkt.pos()) || !player.canInteractWithBlock(pkt.pos(), 4.0)) {
                return;
            }
            BlockEntity be = player.level().getBlockEntity(pkt.pos());
            // Any other block entity at pos, or none at all, leaves the packet without effect.
            if (be instanceof PortalBlockEntity pbe) {
                pbe.setPortalName(pkt.name());
                pbe.setShowNameOnTeleport(pkt.showName());
                
                // Update the global registry
                if (pbe.getPortalId() != null && pbe.getPortalOrigin() != null) {
                    PortalLinkManager.get(player.level()).updatePortalName(
                        pbe.getPortalId(),
                        GlobalPos.of(player.level().dimension(), pbe.getPortalOrigin()),
                        pkt.name(),
                        pkt.showName()
                    );
                }
            }
        });
    }

    // ==========================================
    // SERVER -> CLIENT : OpenNamingPayload
    // ==========================================
    public record OpenNamingPayload(BlockPos pos, String currentName, boolean showName) implements CustomPacketPayload {
        public static final Type<OpenNamingPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("rallalin", "open_naming"));
        public static final StreamCodec<FriendlyByteBuf, OpenNamingPayload> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, OpenNamingPayload::pos,
                ByteBufCodecs.STRING_UTF8, OpenNamingPayload::currentName,
                ByteBufCodecs.BOOL, OpenNamingPayload::showName,
                OpenNamingPayload::new
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static void handleOpenNaming(OpenNamingPayload pkt, IPayloadContext ctx) {
        // Runs on the client main thread; ClientAccess receives the name and flag exactly as the
        // server sent them.
        ctx.enqueueWork(() -> ClientAccess.openNamingScreen(pkt.pos(), pkt.currentName(), pkt.showName()));
    }

    // ==========================================
    // SERVER -> CLIENT : OpenSelectionPayload
    // ==========================================
    /**
     * A lightweight portal entry carried in the OpenSelectionPayload list.
     */
    public record PortalEntry(String name, String color, String dimensionId, BlockPos pos, int distance, int index, int xpCost) {
        // Stream codec for lists
        public static final StreamCodec<FriendlyByteBuf, PortalEntry> STREAM_CODEC = StreamCodec.of(
            (buf, e) -> {
                // This hand-written encoder writes three UTF strings, a block position and three
                // ints, and the decoder below reads them back in exactly that order, so a field
                // added here must be added to both.
                buf.writeUtf(e.name()); buf.writeUtf(e.color()); buf.writeUtf(e.dimensionId());
                buf.writeBlockPos(e.pos()); buf.writeInt(e.distance()); buf.writeInt(e.index()); buf.writeInt(e.xpCost());
            },
            buf -> new PortalEntry(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readBlockPos(), buf.readInt(), buf.readInt(), buf.readInt())
        );
    }

    /** Encode/decode a @Nullable PortalEntry using ByteBufCodecs.optional for @Nullable sourceEntry. */
    private static final StreamCodec<FriendlyByteBuf, PortalEntry> NULLABLE_ENTRY_CODEC =
        ByteBufCodecs.optional(PortalEntry.STREAM_CODEC)
            .map(opt -> opt.orElse(null), Optional::ofNullable);

    /**
     * sourceEntry goes through NULLABLE_ENTRY_CODEC: null is written as an empty optional and read
     * back as null, so the client must handle a missing self-entry. entries is sent with a length
     * prefix followed by each PortalEntry.
     */
    public record OpenSelectionPayload(
            UUID portalId, BlockPos currentPos,
            PortalEntry sourceEntry,   // self-entry; may be null
            List<PortalEntry> entries  // destination list
    ) implements CustomPacketPayload {
        public static final Type<OpenSelectionPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("rallalin", "open_selection"));
        public static final StreamCodec<FriendlyByteBuf, OpenSelectionPayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC,               OpenSelectionPayload::portalId,
                BlockPos.STREAM_CODEC,               OpenSelectionPayload::currentPos,
                NULLABLE_ENTRY_CODEC,                OpenSelectionPayload::sourceEntry,
                PortalEntry.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenSelectionPayload::entries,
                OpenSelectionPayload::new
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** The selection last offered to each player, and where that player stood when it was offered. */
    private record Offer(UUID portalId, BlockPos currentPos, GlobalPos playerPos) {}
    /**
     * Holds at most one pending offer per player UUID. A newer offer replaces the older one, and
     * an entry is removed only after a successful teleport in handleSelectPortal.
     */
    private static final Map<UUID, Offer> OFFERS = new HashMap<>();

    /**
     * The server must open the selection screen through this method rather than sendToPlayer,
     * because handleSelectPortal rejects any choice that has no recorded offer. The player's
     * position is stored together with its dimension so that later movement can be checked.
     */
    public static void offerSelection(ServerPlayer player, OpenSelectionPayload payload) {
        OFFERS.put(player.getUUID(), new Offer(payload.portalId(), payload.currentPos(),
                GlobalPos.of(player.level().dimension(), player.blockPosition())));
        sendToPlayer(player, payload);
    }

    private static void handleOpenSelection(OpenSelectionPayload pkt, IPayloadContext ctx) {
        // The client receives the whole payload, including the destination list and the nullable
        // source entry.
        ctx.enqueueWork(() -> ClientAccess.openSelectionScreen(pkt));
    }

    // ==========================================
    // CLIENT -> SERVER : SelectPortalPayload
    // ==========================================
    public record SelectPortalPayload(UUID portalId, BlockPos currentPos, int selectedIndex) implements CustomPacketPayload {
        public static final Type<SelectPortalPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("rallalin", "select_portal"));
        public static final StreamCodec<FriendlyByteBuf, SelectPortalPayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC,   SelectPortalPayload::portalId,
                BlockPos.STREAM_CODEC,   SelectPortalPayload::currentPos,
                ByteBufCodecs.INT,       SelectPortalPayload::selectedIndex,
                SelectPortalPayload::new
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static void handleSelectPortal(SelectPortalPayload pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            // Only the selection this server offered, while the player still stands where it was
            // offered (within the same radius of 5 that marks the source portal).
            Offer offer = OFFERS.get(player.getUUID());
            // The reply must name the same portal id and position as the offer, and the player
            // must still be in the same dimension and within Manhattan distance 5 of where they
            // stood. For example, with an offer made at (10,64,10), a player at (12,64,12) has
            // distance 4 and passes, while at (13,64,12) the distance is 5 and the reply is
            // rejected.
            if (offer == null || !offer.portalId().equals(pkt.portalId()) || !offer.currentPos().equals(pkt.currentPos())
                    || !offer.playerPos().dimension().equals(player.level().dimension())
                    || offer.playerPos().pos().distManhattan(player.blockPosition()) >= 5) {
                return;
            }
            // The destinations are rebuilt on the server from PortalLinkManager rather than taken
            // from the client, and the index is applied to that rebuilt list. The removeIf calls
            // below require getPortals to return a list that can be modified.
            List<PortalLinkManager.PortalInfo> destinations =
                PortalLinkManager.get(player.level()).getPortals(pkt.portalId());
            // Drop the portal the player is standing at
            destinations.removeIf(p -> p.globalPos.dimension().equals(player.level().dimension())
                    && p.globalPos.pos().distManhattan(pkt.currentPos()) < 5);
            // The same filter as PortalBlock.triggerTeleport, so the index points at the entry
            // the player chose.
            if (!com.rallalin.config.ModConfig.CROSS_DIMENSION_ENABLED.get()) {
                // When cross-dimension travel is disabled, every portal outside the player's
                // current dimension is dropped, so the index counts only same-dimension
                // destinations.
                destinations.removeIf(p -> !p.globalPos.dimension().equals(player.level().dimension()));
            }

            // Indices outside the filtered list are ignored and the offer stays in place. For
            // example, with 3 destinations left, only 0, 1 and 2 are accepted.
            if (pkt.selectedIndex() >= 0 && pkt.selectedIndex() < destinations.size()) {
                PortalLinkManager.PortalInfo dest = destinations.get(pkt.selectedIndex());
                // The offer is removed before teleporting, so a repeated SelectPortalPayload for
                // the same offer fails the check above.
                OFFERS.remove(player.getUUID());
                PortalTickHandler.clearState(player);
                // The tick handler's state is cleared before the move. After the move, the vanilla
                // portal cooldown and the just-teleported mark are set.
                PortalBlock.performTeleport(player, dest);
                player.setPortalCooldown();
                PortalTickHandler.markJustTeleported(player);
            }
        });
    }

    // ==========================================
    // SERVER -> CLIENT : TriggerPortalAnimationPayload
    // ==========================================
    /**
     * Triggers the pocket portal overlay animation in the given color on the receiving client.
     */
    public record TriggerPortalAnimationPayload(String color) implements CustomPacketPayload {
        public static final Type<TriggerPortalAnimationPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("rallalin", "trigger_portal_animation"));

        public static final StreamCodec<FriendlyByteBuf, TriggerPortalAnimationPayload> STREAM_CODEC =
            StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, TriggerPortalAnimationPayload::color,
                TriggerPortalAnimationPayload::new
            );

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static void handleTriggerPortalAnimation(TriggerPortalAnimationPayload pkt, IPayloadContext ctx) {
        // Runs on the client main thread; the color string is passed on unchanged, together with
        // the fixed value 1.0f.
        ctx.enqueueWork(() -> PortalOverlayRenderer.keepPocketAnimation(pkt.color(), 1.0f));
    }

    // Helper methods for sending packets
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Server side only: sends the payload to this one player's connection.
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        // Client side only: ClientPacketDistributor is a client class, so this must not be called
        // on a dedicated server.
        ClientPacketDistributor.sendToServer(payload);
    }

}
