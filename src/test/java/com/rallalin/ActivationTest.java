/*
 * Drives the portal activation features through the test host: colored keys turning inactive wall
 * and floor portals into colored ones, the cap on portals per ID, copying an active portal's ID
 * and name onto a blank key, the universal key, and the naming screen's save path. Each test
 * builds its own frames, uses items through the host's useOn, then checks block states, block
 * entity fields, the link manager's registry, the item stack, chat and overlay messages, sent
 * packets and the client screen. Config values and creative mode are set inside the tests that
 * need them.
 */
package com.rallalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallalin.blocks.PortalBlock;
import com.rallalin.blocks.PortalBlockEntity;
import com.rallalin.client.PortalNamingScreen;
import com.rallalin.config.ModConfig;
import com.rallalin.logic.PortalLinkManager;
import com.rallalin.network.ModPackets;
import com.rallalin.registry.ModBlocks;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.Test;

/** J6 to J10: activating wall and floor portals, copying IDs, the universal key, the naming screen. */
class ActivationTest extends HostTest {
    /** Bottom-left interior cell of a 2x3 wall portal on axis X: cells x 1..2, y 64..66, z 2. */
    private static final BlockPos WALL = new BlockPos(1, 64, 2);
    /** The lowest-X, lowest-Z cell of a 2x2 floor portal: cells x -4..-3, z 3..4 at y 64. */
    private static final BlockPos FLOOR = new BlockPos(-4, 64, 3);

    /** An obsidian frame at corner lit with the magical flint: an inactive wall portal. */
    private void wall(BlockPos corner) {
        inactivePortal(corner);
    }

    /** A 2x2 inactive floor portal at corner (lowest X and Z) ringed with stone. */
    private void floor(BlockPos corner) {
        // Walks a 4 by 4 square of offsets -1 to 2 around the corner: the inner 2 by 2 (offsets 0
        // and 1) becomes floor portal, and the ring of 12 cells around it becomes stone. With
        // corner (-4, 64, 3), the portal cells are x -4 to -3, z 3 to 4, and the stone spans x -5
        // to -2, z 2 to 5.
        for (int x = -1; x <= 2; x++) {
            for (int z = -1; z <= 2; z++) {
                boolean in = x >= 0 && x <= 1 && z >= 0 && z <= 1;
                Block b = in ? ModBlocks.INACTIVE_FLOOR_PORTAL.get() : Blocks.STONE;
                // Every cell is at y 64, the portal's own height, so the stone forms a rim around
                // the pool rather than a floor beneath it.
                level.setBlock(new BlockPos(corner.getX() + x, 64, corner.getZ() + z), b.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    private static ItemStack key(String color) {
        return new ItemStack(ModItems.ACTIVATION_KEYS.get(color).get());
    }

    private PortalBlockEntity be(BlockPos pos) {
        // Casts whatever block entity is at the position; an empty cell gives null, and an entity
        // of another type throws.
        return (PortalBlockEntity) level.getBlockEntity(pos);
    }

    private List<PortalLinkManager.PortalInfo> links(UUID id) {
        return PortalLinkManager.get(level).getPortals(id);
    }

    /** The naming screen open on the client, and its name field. */
    private EditBox nameField() {
        PortalNamingScreen screen = (PortalNamingScreen) client.screen;
        // Throws ClassCastException if another screen is open and NoSuchElementException if the
        // screen has no edit box, so a test fails at once when the naming screen didn't open.
        return (EditBox) screen.children.stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
    }

    private void click(Class<? extends AbstractWidget> type) {
        // Clicks one pixel inside the first widget of the given type, so when there are several,
        // their order in children decides which one is pressed.
        AbstractWidget w = client.screen.children.stream().filter(type::isInstance).findFirst().orElseThrow();
        client.mouseClicked(w.getX() + 1, w.getY() + 1);
    }

    @Test
    void keyActivatesAWallPortalAndOpensTheNamingScreen() {
        wall(WALL);
        UUID id = UUID.randomUUID();
        ItemStack key = key("red");
        key.set(ModDataComponents.PORTAL_ID.get(), id);
        key.set(ModDataComponents.PORTAL_NAME.get(), "Home");
        // WALL east, two rows up, is (2, 66, 2), the top-right interior cell, so activation has to
        // spread from any cell and still record the bottom-left cell as the origin.
        useOn(key, WALL.relative(Direction.EAST).above(2), Direction.NORTH);

        // All 6 cells, x 1 to 2 by y 64 to 66, must carry the key's color, its ID and the shared
        // origin.
        for (int x = 1; x <= 2; x++) {
            for (int y = 64; y <= 66; y++) {
                BlockPos p = new BlockPos(x, y, 2);
                assertTrue(level.getBlockState(p).is(ModBlocks.COLORED_PORTALS.get("red").get()));
                assertEquals(Direction.Axis.X, level.getBlockState(p).getValue(PortalBlock.AXIS));
                assertEquals("red", be(p).getColor());
                assertEquals(id, be(p).getPortalId());
                assertEquals(WALL, be(p).getPortalOrigin());
            }
        }
        // The registry entry stores the origin cell and takes its name from the key.
        PortalLinkManager.PortalInfo info = links(id).get(0);
        assertEquals(WALL, info.globalPos.pos());
        assertEquals("Home", info.name);
        assertEquals("red", info.color);
        // Outside creative mode, activation consumes the key.
        assertTrue(key.isEmpty());
        // The first packet sent to the player opens the naming screen, which is pre-filled with
        // the key's name.
        assertTrue(player.connection.payloads.get(0) instanceof ModPackets.OpenNamingPayload);
        assertEquals("Home", nameField().getValue());
    }

    @Test
    void keyActivatesAFloorPortalAndCreativeKeepsIt() {
        floor(FLOOR);
        player.getAbilities().instabuild = true;
        ItemStack key = key("blue");
        // (-3, 64, 4) is the pool corner opposite FLOOR, so the origin must still come out as the
        // lowest X and Z cell.
        BlockPos clicked = new BlockPos(-3, 64, 4);
        useOn(key, clicked, Direction.UP);
        tick(2);

        // The key carried no ID, so activation created one, read back here from the clicked cell.
        UUID id = be(clicked).getPortalId();
        assertNotNull(id);
        for (BlockPos p : List.of(FLOOR, new BlockPos(-3, 64, 3), new BlockPos(-4, 64, 4), clicked)) {
            assertTrue(level.getBlockState(p).is(ModBlocks.COLORED_FLOOR_PORTALS.get("blue").get()));
            assertEquals("blue", be(p).getColor());
            assertEquals(id, be(p).getPortalId());
            assertEquals(FLOOR, be(p).getPortalOrigin());
        }
        assertEquals(FLOOR, links(id).get(0).globalPos.pos());
        assertEquals(1, key.getCount());
        // The naming screen still opens, with an empty field, because the key carried no name.
        assertEquals("", nameField().getValue());
    }

    @Test
    void aThirdPortalUnderOneIdOverloadsWithMaxTwoPortals() {
        ModConfig.MAX_TWO_PORTALS.set(true);
        UUID id = UUID.randomUUID();
        ItemStack key = key("red");
        key.set(ModDataComponents.PORTAL_ID.get(), id);
        // Creative mode keeps the key across both activations, which fill the ID's two places, at
        // z 3 and z 9.
        player.getAbilities().instabuild = true;
        floor(FLOOR);
        floor(new BlockPos(-4, 64, 9));
        useOn(key, FLOOR, Direction.UP);
        useOn(key, new BlockPos(-4, 64, 9), Direction.UP);
        assertEquals(2, links(id).size());

        // Back in survival, the next two uses exceed the cap; since the key count stays 1
        // afterwards, an overload doesn't consume it.
        player.getAbilities().instabuild = false;
        wall(WALL);
        floor(new BlockPos(-4, 64, 15));
        useOn(key, WALL, Direction.NORTH);
        useOn(key, new BlockPos(-4, 64, 15), Direction.UP);
        // Each activation over the cap gives one explosion and the overload message, leaves its
        // frame inactive and adds nothing to the registry.
        assertEquals(2, level.explosions.size());
        assertEquals("Portal overload! Explosion imminent!", lastMessage());
        assertTrue(level.getBlockState(WALL).is(ModBlocks.INACTIVE_PORTAL.get()));
        assertTrue(level.getBlockState(new BlockPos(-4, 64, 15)).is(ModBlocks.INACTIVE_FLOOR_PORTAL.get()));
        assertEquals(2, links(id).size());
        assertEquals(1, key.getCount());
    }

    @Test
    void keyCopiesTheIdAndNameOfAnActivePortal() {
        wall(WALL);
        ItemStack first = key("red");
        first.set(ModDataComponents.PORTAL_NAME.get(), "Home");
        first.set(ModDataComponents.PORTAL_SHOW_NAME.get(), true);
        // The first key has no ID, so one is assigned; its name and show-name flag go to the
        // portal.
        useOn(first, WALL, Direction.NORTH);
        UUID id = be(WALL).getPortalId();

        ItemStack copy = key("green");
        // A blank key used on an active cell copies rather than activates: it takes the portal's
        // ID, name and show-name flag, even though the key's color differs from the portal's.
        useOn(copy, WALL.above(), Direction.NORTH);
        assertEquals(id, copy.get(ModDataComponents.PORTAL_ID.get()));
        assertEquals("Home", copy.get(ModDataComponents.PORTAL_NAME.get()));
        assertEquals(true, copy.get(ModDataComponents.PORTAL_SHOW_NAME.get()));
        assertEquals("Portal ID copied", lastMessage());
        // The confirmation is an overlay message whose only format is green.
        assertEquals(List.of(ChatFormatting.GREEN), ((MutableComponent) player.overlayMessages.get(0)).formats());

        floor(FLOOR);
        // The blue floor portal was activated without a name, so its copy gets an ID but no name
        // component.
        useOn(key("blue"), FLOOR, Direction.UP);
        ItemStack floorCopy = key("green");
        useOn(floorCopy, FLOOR, Direction.UP);
        assertEquals(be(FLOOR).getPortalId(), floorCopy.get(ModDataComponents.PORTAL_ID.get()));
        assertNull(floorCopy.get(ModDataComponents.PORTAL_NAME.get()));
    }

    @Test
    void universalKeyOpensTheNamingScreenCrouchingOrTradesForABoundKey() {
        wall(WALL);
        ItemStack named = key("red");
        named.set(ModDataComponents.PORTAL_NAME.get(), "Home");
        useOn(named, WALL, Direction.NORTH);
        // Closes the screen the activation opened, so the next check sees a freshly opened one.
        client.setScreen(null);

        ItemStack universal = new ItemStack(ModItems.UNIVERSAL_KEY.get());
        player.setShiftKeyDown(true);
        // Crouching with the universal key reopens naming for the whole portal: the payload
        // carries the origin WALL although the click was one cell above it, and the key is kept.
        useOn(universal, WALL.above(), Direction.NORTH);
        assertEquals("Home", nameField().getValue());
        assertEquals(WALL, ((ModPackets.OpenNamingPayload) player.connection.payloads.get(player.connection.payloads.size() - 1)).pos());
        assertEquals(1, universal.getCount());

        player.setShiftKeyDown(false);
        // Without crouching, the universal key is used up, and a red key bound to the portal's ID
        // takes its place in the selected slot.
        useOn(universal, WALL.above(), Direction.NORTH);
        assertTrue(universal.isEmpty());
        ItemStack bound = player.getInventory().getSelected();
        assertTrue(bound.is(ModItems.ACTIVATION_KEYS.get("red").get()));
        assertEquals(be(WALL).getPortalId(), bound.get(ModDataComponents.PORTAL_ID.get()));
    }

    @Test
    void creativeUniversalKeyDropsTheBoundKeyFromAFullInventoryAndIgnoresInactivePortals() {
        floor(FLOOR);
        ItemStack universal = new ItemStack(ModItems.UNIVERSAL_KEY.get());
        // On an inactive floor portal the universal key does nothing: the stack stays whole and
        // the portal stays inactive.
        useOn(universal, FLOOR, Direction.UP);
        assertEquals(1, universal.getCount());
        assertTrue(level.getBlockState(FLOOR).is(ModBlocks.INACTIVE_FLOOR_PORTAL.get()));

        useOn(key("lime"), FLOOR, Direction.UP);
        // Fills slots 1 to 35 with full cobblestone stacks, so the bound key finds no free slot.
        for (int i = 1; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.COBBLESTONE, 64));
        player.getAbilities().instabuild = true;
        // In creative mode the universal key is kept, and the lime key bound to the portal, having
        // no room, is dropped as an item entity.
        useOn(universal, FLOOR, Direction.UP);
        assertEquals(1, universal.getCount());
        ItemStack dropped = level.entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem()).findFirst().orElseThrow();
        assertTrue(dropped.is(ModItems.ACTIVATION_KEYS.get("lime").get()));
        assertEquals(be(FLOOR).getPortalId(), dropped.get(ModDataComponents.PORTAL_ID.get()));
    }

    @Test
    void namingScreenSaveSetsTheNameOnTheBlockEntityAndTheRegistry() {
        wall(WALL);
        BlockPos clicked = WALL.relative(Direction.EAST).above();
        ItemStack named = key("red");
        named.set(ModDataComponents.PORTAL_NAME.get(), "Old");
        useOn(named, clicked, Direction.NORTH);
        assertEquals("Old", nameField().getValue());
        for (int i = 0; i < 4; i++) client.keyPressed(259); // Backspace: three characters, then an empty field
        // The field keeps only 32 characters, so the typed text is cut to the name expected below.
        client.typeText("A portal name that runs past thirty-two characters");
        // The checkbox turns on show-name; the button saves and closes the screen.
        click(Checkbox.class);
        click(Button.class);

        String name = "A portal name that runs past thi";
        assertNull(client.screen);
        assertEquals(name, be(clicked).getPortalName());
        assertTrue(be(clicked).isShowNameOnTeleport());
        // The saved name and flag reach both the clicked cell's block entity and the registry
        // entry.
        PortalLinkManager.PortalInfo info = links(be(clicked).getPortalId()).get(0);
        assertEquals(name, info.name);
        assertTrue(info.showName);
    }

    @Test
    void namingScreenSaveWithinReachPlusFourOnly() {
        wall(WALL);
        useOn(key("red"), WALL, Direction.NORTH);
        client.typeText("Near");
        player.setPos(1.5, 64, 10); // 7 blocks from the portal's face
        click(Button.class);
        assertEquals("Near", be(WALL).getPortalName());

        player.setShiftKeyDown(true);
        // Crouch-using the universal key reopens the screen with the saved name, and the typed
        // text is added to it.
        useOn(new ItemStack(ModItems.UNIVERSAL_KEY.get()), WALL, Direction.NORTH);
        client.typeText(" or far");
        // At z 16 the player is 14 blocks from the face at z 2, so the save is refused and "Near"
        // stays on both the block entity and the registry entry.
        player.setPos(1.5, 64, 16);
        click(Button.class);
        assertEquals("Near", be(WALL).getPortalName());
        assertEquals("Near", links(be(WALL).getPortalId()).get(0).name);
    }
}
