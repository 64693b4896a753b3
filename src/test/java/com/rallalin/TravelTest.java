/*
 * Drives portal travel end to end through the host's simulated server and client: helpers build
 * obsidian wall frames or one-cell floor pools, light them with the magical flint and bind them
 * with a red key carrying the test's id, so all portals in a test share one id. Each test moves
 * the player with teleport transitions, advances the server with tick, then checks the dimension
 * and exact centred position through arrived. Hub choices go either through the selection screen
 * via the client's mouse calls or straight to the server as SelectPortalPayload, and lastSelection
 * reads the newest OpenSelectionPayload the server pushed. Config flags are switched part way
 * through tests to change cost, cross-dimension and entity modes.
 */
package com.rallalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallalin.client.PortalSelectionScreen;
import com.rallalin.config.ModConfig;
import com.rallalin.logic.PortalLinkManager;
import com.rallalin.logic.PortalTickHandler;
import com.rallalin.network.ModPackets;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

/** J11-J15: travel through active portals, driven by server ticks, the selection screen and block changes. */
class TravelTest extends HostTest {
    /**
     * A and B lie 20 blocks apart along x; C is 30 blocks south of A.
     */
    private static final BlockPos A = new BlockPos(0, 64, 10), B = new BlockPos(20, 64, 10), C = new BlockPos(0, 64, 40);
    /**
     * Every key made in activate carries this id, so each portal built in a test belongs to the
     * same id list read through getPortals(id).
     */
    private final UUID id = UUID.randomUUID();

    /** An obsidian frame round a 2x3 interior (axis X) whose bottom-left cell is o, lit with the magical flint and activated. */
    private BlockPos portal(ServerLevel l, BlockPos o, String name) {
        // The player first stands three blocks north of o, outside the interior, so it is not
        // inside the portal when it becomes active.
        at(l, o.relative(Direction.NORTH, 3));
        inactivePortal(o);
        return activate(o, name);
    }

    /** A one-cell pool in stone at o, poured with the inactive portal bucket, lit and activated. */
    private BlockPos floorPortal(BlockPos o) {
        at(level, o.relative(Direction.NORTH, 3));
        // Stone below and on all four sides encloses the cell at o, leaving only its top open.
        for (Direction d : List.of(Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)) {
            level.setBlock(o.relative(d), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Used on the top face of the block under o, so the bucket pours into o itself.
        useOn(new ItemStack(ModItems.INACTIVE_PORTAL_BUCKET.get()), o.below(), Direction.UP);
        useOn(new ItemStack(ModItems.MAGICAL_FLINT.get()), o.below(), Direction.UP);
        // A floor portal gets no shown name.
        return activate(o, null);
    }

    /** A red activation key bound to id (as a crafted or copied key is), with a shown name if given. */
    private BlockPos activate(BlockPos o, String name) {
        ItemStack key = new ItemStack(ModItems.ACTIVATION_KEYS.get("red").get());
        key.set(ModDataComponents.PORTAL_ID.get(), id);
        if (name != null) {
            key.set(ModDataComponents.PORTAL_NAME.get(), name);
            // Only a named key sets the show-name flag; the first test reads that name back as the
            // arrival title.
            key.set(ModDataComponents.PORTAL_SHOW_NAME.get(), true);
        }
        // The key is used on the north face of o, the portal's origin cell.
        useOn(key, o, Direction.NORTH);
        // Clears any screen the key use left open, so later screen checks start with none.
        client.setScreen(null);
        return o;
    }

    private void at(ServerLevel l, BlockPos p) {
        // Centres the player on p's block horizontally with feet at p's y, zero velocity and zero
        // rotation.
        player.teleport(new TeleportTransition(l, new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5), Vec3.ZERO, 0, 0,
                TeleportTransition.DO_NOTHING));
    }

    /** The player leaves for a tick and walks back into p. */
    private void stepOutAndIn(ServerLevel l, BlockPos p) {
        at(l, p.relative(Direction.NORTH, 3));
        // One tick outside ends the stay; a player that never leaves after arriving is not sent
        // back (the no-bounce check in the first test).
        tick(1);
        at(l, p);
    }

    private static <T extends Entity> T spawn(T e, BlockPos p) {
        e.setPos(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
        e.level().addFreshEntity(e);
        return e;
    }

    /** e stands where a wall portal with origin o puts an arrival: 1 above it, centred. */
    private static void arrived(Entity e, Level l, BlockPos o) {
        // Dimension and coordinates are compared as one list so a failure shows all four; for
        // origin B (20, 64, 10) the expected spot is (20.5, 65.0, 10.5).
        assertEquals(List.of(l.dimension(), o.getX() + 0.5, o.getY() + 1.0, o.getZ() + 0.5),
                List.of(e.level().dimension(), e.getX(), e.getY(), e.getZ()));
    }

    private List<ModPackets.PortalEntry> lastSelection() {
        // The newest payload on the connection must be an OpenSelectionPayload, otherwise the cast
        // throws ClassCastException.
        return ((ModPackets.OpenSelectionPayload) player.connection.payloads.get(player.connection.payloads.size() - 1)).entries();
    }

    @Test
    void walkingThroughMovesAfter100TicksWithTitleAndNoBounce() {
        portal(level, A, null);
        portal(level, B, "Hub");
        at(level, A);
        // After 99 ticks in the portal the player has not moved; the 100th tick sends it.
        tick(99);
        assertEquals(A, player.blockPosition());
        tick(1);
        arrived(player, level, B);
        // The title packet is the first one sent; its text is the destination's shown name, and it
        // is red like the red key.
        MutableComponent title = (MutableComponent) ((ClientboundSetTitleTextPacket) player.connection.sent.get(0)).text();
        assertEquals("Hub", title.getString());
        assertEquals(List.of(ChatFormatting.RED), title.formats());

        // 200 more ticks inside B do not send the player back, because it has not left since
        // arriving.
        tick(200);
        arrived(player, level, B);
        stepOutAndIn(level, B);
        tick(100);
        arrived(player, level, A);
        // Still one packet after the trip to A, so arriving at A, which has no shown name, sent no
        // title.
        assertEquals(1, player.connection.sent.size());
    }

    @Test
    void aWidePortalIsKnownByItsOriginFromItsFarEnd() {
        at(level, A.relative(Direction.NORTH, 3));
        frame(A, Direction.Axis.X, 7, 3, Blocks.OBSIDIAN);
        useOn(new ItemStack(ModItems.MAGICAL_FLINT.get()), A.below(), Direction.UP);
        activate(A, null);
        portal(level, B, null);
        // The player stands in the cell six east of A, at the far end of the wide interior, and is
        // still sent to B.
        at(level, A.relative(Direction.EAST, 6));
        tick(100);
        arrived(player, level, B);
    }

    @Test
    void leavingEarlyLetsTheCountFallTwoATick() {
        portal(level, A, null);
        portal(level, B, null);
        at(level, A);
        tick(50);
        at(level, A.relative(Direction.NORTH, 3));
        // The count reaches 50, falls 2 a tick for 10 ticks to 30, then rises by 1 a tick: 69 more
        // ticks reach 99 and the next reaches 100.
        tick(10);
        at(level, A);
        tick(69);
        assertEquals(A, player.blockPosition());
        tick(1);
        arrived(player, level, B);
    }

    @Test
    void floorPortalArrivalIsBesideItAndItsOwnWalkStartsAtOnce() {
        portal(level, A, null);
        BlockPos f = floorPortal(new BlockPos(40, 64, 10));
        at(level, A);
        tick(100);
        // Arrival at a floor portal is at the cell one north of f and one up: (40.5, 65.0, 9.5).
        arrived(player, level, f.relative(Direction.NORTH));
        tick(1);
        // One tick after arriving the player steps into f, and 100 ticks are enough, so no extra
        // wait applies before the walk back.
        at(level, f);
        tick(100);
        arrived(player, level, A);
    }

    @Test
    void crossDimensionMoveGoesToTheNetherUnlessDisabled() {
        ServerLevel nether = server.getLevel(Level.NETHER);
        portal(level, A, null);
        // The Nether portal sits at the same coordinates as A.
        BlockPos n = portal(nether, A, null);
        at(level, A);
        tick(100);
        arrived(player, nether, n);

        ModConfig.CROSS_DIMENSION_ENABLED.set(false);
        stepOutAndIn(nether, n);
        // 150 ticks, well past the 100 needed, still leave the player in the Nether once
        // cross-dimension travel is disabled.
        tick(150);
        assertEquals(n, player.blockPosition());
        assertEquals(Level.NETHER, player.level().dimension());
    }

    @Test
    void xpCostRules() {
        ModConfig.XP_COST_ENABLED.set(true);
        portal(level, A, null);
        BlockPos far = portal(level, A.relative(Direction.EAST, 250), null);
        player.experienceLevel = 10;
        at(level, A);
        tick(100);
        arrived(player, level, far);
        // The 250-block trip costs 3 levels: 10 becomes 7.
        assertEquals(7, player.experienceLevel);
        assertEquals(5, player.overlayMessages.stream().filter(m -> m.getString().equals("✦ Teleport cost: 3 levels")).count());

        player.experienceLevel = 2;
        stepOutAndIn(level, far);
        tick(100);
        // Two levels are fewer than the 3 needed, so the player stays and gets the message below.
        assertEquals(far, player.blockPosition());
        assertEquals("Not enough experience: 3 levels needed", lastMessage());
        // With instabuild set, the trip back to A goes ahead and takes no levels, leaving 2.
        player.getAbilities().instabuild = true;
        stepOutAndIn(level, far);
        tick(100);
        arrived(player, level, A);
        assertEquals(2, player.experienceLevel);

        player.getAbilities().instabuild = false;
        at(level, A.relative(Direction.NORTH, 3));
        tick(1);
        portal(level, A.relative(Direction.EAST, 20), null);
        portal(level, A.relative(Direction.EAST, 5000), null);
        portal(server.getLevel(Level.NETHER), A, null);
        at(level, A);
        tick(100);
        // Entries follow build order after the source: 250 east, 20 east, 5000 east, the Nether
        // portal; 5000 blocks costs 30 here and 50 once XP_NO_LEVEL_LIMIT is on, and the Nether
        // entry follows XP_CROSS_DIM_COST, 5 here and 7 later.
        assertEquals(List.of(3, 1, 30, 5), lastSelection().stream().map(ModPackets.PortalEntry::xpCost).toList());
        List<String> drawn = client.renderGui(0).drawn;
        assertTrue(drawn.stream().anyMatch(t -> t.startsWith("text The Nether ")));
        // One experience orb icon is drawn per listed entry, four in all.
        assertEquals(4, drawn.stream().filter(t -> t.startsWith("blit rallalin:textures/misc/experience_orb.png")).count());
        assertTrue(drawn.stream().anyMatch(t -> t.startsWith("text 30 ")));
        client.setScreen(null);
        ModConfig.XP_NO_LEVEL_LIMIT.set(true);
        ModConfig.XP_CROSS_DIM_COST.set(7);
        // Closing the screen while still standing in A lets the next 100 ticks send a fresh
        // selection with the new costs.
        tick(100);
        assertEquals(List.of(3, 1, 50, 7), lastSelection().stream().map(ModPackets.PortalEntry::xpCost).toList());
    }

    @Test
    void hubChoiceOpensTheSelectionScreenScrollsAndMovesToTheClickedPortal() {
        portal(level, A, null);
        portal(level, B, "Beta");
        // Five more portals at 40, 60, 80, 100 and 120 blocks east of A.
        for (int i = 2; i <= 6; i++) portal(level, A.relative(Direction.EAST, 20 * i), null);
        at(level, A);
        tick(100);
        PortalSelectionScreen screen = (PortalSelectionScreen) client.screen;
        assertTrue(PortalTickHandler.hubScreenOpen);
        var source = screen.children.get(0);
        // Child 0 is the source portal: inactive and its unnamed label struck through.
        assertFalse(source.active);
        assertEquals("Portal", source.getMessage().getString());
        assertTrue(((MutableComponent) source.getMessage()).formats().contains(ChatFormatting.STRIKETHROUGH));
        assertEquals(6, screen.children.size());
        List<String> drawn = client.renderGui(0).drawn;
        assertTrue(drawn.stream().anyMatch(s -> s.startsWith("text Beta ")));
        assertTrue(drawn.stream().anyMatch(s -> s.startsWith("text Portal #5 ")));
        assertTrue(drawn.stream().anyMatch(s -> s.startsWith("text 100 blocks ")));
        // Portal #6 is off the visible list until the list scrolls.
        assertFalse(drawn.stream().anyMatch(s -> s.startsWith("text Portal #6 ")));

        // Two half-notch scrolls down bring Portal #6 into view; a further full notch still shows
        // it.
        client.mouseScrolled(200, 120, -0.5);
        client.mouseScrolled(200, 120, -0.5);
        assertTrue(client.renderGui(0).drawn.stream().anyMatch(s -> s.startsWith("text Portal #6 ")));
        client.mouseScrolled(200, 120, -1);
        // The child is fetched after scrolling, and clicking inside its corner sends the player to
        // the portal 120 east of A.
        var last = screen.children.get(5);
        assertTrue(client.renderGui(0).drawn.stream().anyMatch(s -> s.startsWith("text Portal #6 ")));
        client.mouseClicked(last.getX() + 1, last.getY() + 1);
        arrived(player, level, A.relative(Direction.EAST, 120));
        assertNull(client.screen);
        assertFalse(PortalTickHandler.hubScreenOpen);
    }

    @Test
    void selectionIndexCountsOnlyListedPortalsAndOutOfRangeOrUnofferedMovesNobody() {
        // With cross-dimension travel off, the Nether portal is left out of the list, so only B
        // and C are offered.
        ModConfig.CROSS_DIMENSION_ENABLED.set(false);
        portal(level, A, null);
        portal(server.getLevel(Level.NETHER), A, null);
        portal(level, B, null);
        portal(level, C, null);
        BlockPos far = new BlockPos(50, 64, 70);
        at(level, far);
        // A choice sent while the player stands at no portal moves nobody.
        ClientPacketDistributor.sendToServer(new ModPackets.SelectPortalPayload(id, A, 0));
        assertEquals(far, player.blockPosition());
        at(level, A);
        tick(100);
        assertEquals(2, lastSelection().size());
        // Indexes 2 and -1 are outside the two offered entries, so neither moves the player.
        ClientPacketDistributor.sendToServer(new ModPackets.SelectPortalPayload(id, A, 2));
        ClientPacketDistributor.sendToServer(new ModPackets.SelectPortalPayload(id, A, -1));
        assertEquals(A, player.blockPosition());
        at(level, far);
        // Index 0 is valid, but the player has left A, so the choice is not honoured.
        ClientPacketDistributor.sendToServer(new ModPackets.SelectPortalPayload(id, A, 0));
        assertEquals(far, player.blockPosition());
        at(level, A);
        // Back at A with the screen still open, child 2 is the second listed entry, C; the index
        // counts offered entries only, not the Nether portal.
        var second = client.screen.children.get(2);
        client.mouseClicked(second.getX() + 1, second.getY() + 1);
        arrived(player, level, C);
    }

    @Test
    void otherEntitiesMoveAtOnceByModeAndThenCoolDown() {
        portal(level, A, null);
        portal(level, B, null);
        portal(level, C, null);
        LivingEntity mob = spawn(new LivingEntity(level), B);
        // The mob moves from B to A in one tick, with no 100-tick wait.
        tick(1);
        arrived(mob, level, A);
        assertTrue(mob.isOnPortalCooldown());
        // Twenty ticks later the cooldown has kept it at A.
        tick(20);
        arrived(mob, level, A);

        ModConfig.ENTITY_TELEPORT_RANDOM.set(true);
        List<ItemEntity> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) items.add(spawn(new ItemEntity(level, 0, 0, 0, new ItemStack(ModItems.PORTAL_POWDER.get())), C));
        tick(1);
        // With random mode each of 20 items from C lands at A or B, one above the origin; the set
        // check needs both to appear.
        assertEquals(Set.of(A.above(), B.above()), items.stream().map(Entity::blockPosition).collect(Collectors.toSet()));

        ModConfig.ENTITY_TELEPORT_RANDOM.set(false);
        ModConfig.ENTITY_TELEPORT_IN_HUB_ENABLED.set(false);
        ItemEntity item = spawn(new ItemEntity(level, 0, 0, 0, new ItemStack(ModItems.PORTAL_POWDER.get())), A);
        tick(1);
        // With random mode and hub moves off, an item in A among three portals stays put.
        assertEquals(A, item.blockPosition());
        ModConfig.MAX_TWO_PORTALS.set(true);
        tick(1);
        // With MAX_TWO_PORTALS on, the next tick sends the same item to B.
        arrived(item, level, B);
    }

    @Test
    void breakingTheFrameOrSupportRemovesThePortalAndItsEntry() {
        portal(level, A, null);
        portal(level, B, null);
        BlockPos f = floorPortal(new BlockPos(40, 64, 10));
        // Removes the frame block just west of A.
        level.removeBlock(A.relative(Direction.WEST), false);
        // The interior is still portal right after the removal; clearing happens on the next tick.
        assertTrue(level.getBlockState(A.above(2).relative(Direction.EAST)).getBlock() instanceof com.rallalin.blocks.PortalBlock);
        tick(1);
        // After one tick every cell of the 2x3 interior is air.
        for (int i = 0; i < 2; i++) for (int j = 0; j < 3; j++) assertTrue(level.isEmptyBlock(A.relative(Direction.EAST, i).above(j)));
        // A's entry is gone and the remaining ones keep their order, B then f.
        assertEquals(List.of(B, f), PortalLinkManager.get(level).getPortals(id).stream().map(p -> p.globalPos.pos()).toList());

        // Removing the stone on the pool's east side empties the floor portal and drops its entry
        // too.
        level.removeBlock(f.relative(Direction.EAST), false);
        tick(1);
        assertTrue(level.isEmptyBlock(f));
        assertEquals(List.of(B), PortalLinkManager.get(level).getPortals(id).stream().map(p -> p.globalPos.pos()).toList());
    }

    @Test
    void dimensionTravelIsCancelledWhilePlayerHasPortalState() {
        portal(level, A, null);
        portal(level, B, null);
        at(level, A);
        tick(5);
        TeleportTransition toEnd = new TeleportTransition(server.getLevel(Level.END), new Vec3(0, 64, 0), Vec3.ZERO, 0, 0,
                TeleportTransition.DO_NOTHING);
        // Five ticks into a portal the End transition returns null and the player stays in the
        // overworld.
        assertNull(player.teleport(toEnd));
        assertEquals(Level.OVERWORLD, player.level().dimension());
        at(level, A.relative(Direction.NORTH, 3));
        tick(5);
        // Five ticks after leaving the portal the same transition goes through.
        player.teleport(toEnd);
        assertEquals(Level.END, player.level().dimension());
    }
}
