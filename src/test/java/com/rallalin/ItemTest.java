/*
 * Tests the items that carry a portal link or move the player: pocket portals, portal vials and
 * their tooltips. Each test builds real portals with portal(), which lights an obsidian frame,
 * activates it with a colored key and reads the new ID back from the block entity. Item stacks get
 * their link and use count through stack(). They are then driven either by useOn on a portal cell
 * or by hold(), which starts use through the client and runs ticks. Assertions read the player's
 * exact position, the held stack, its PORTAL_ID and PORTABLE_PORTAL_USES components and the last
 * overlay message.
 */
package com.rallalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallalin.blocks.PortalBlockEntity;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.loading.StandInHost;

import org.junit.jupiter.api.Test;

/** J17 pocket portals, J18 vials and J19 tooltips. */
class ItemTest extends HostTest {
    /**
     * Two portal corners 30 blocks apart, so a teleport shows plainly in the coordinates. Arriving
     * at EAST (10, 64, 0) puts the player at 10.5, 65, 0.5, and arriving at WEST (-20, 64, 0) puts
     * them at -19.5, 65, 0.5.
     */
    private static final BlockPos EAST = new BlockPos(10, 64, 0), WEST = new BlockPos(-20, 64, 0);

    /** Builds a 2x3 obsidian frame at corner, lights it with the magical flint and activates it with a key of color. */
    private UUID portal(BlockPos corner, String color) {
        inactivePortal(corner);
        // The key is a fresh stack with no ID, used on the corner cell, which is a portal block
        // once lit.
        useOn(new ItemStack(ModItems.ACTIVATION_KEYS.get(color).get()), corner, Direction.NORTH);
        // The ID is read from the block entity so tests can compare an item's link against the
        // portal's real ID.
        return ((PortalBlockEntity) level.getBlockEntity(corner)).getPortalId();
    }

    /**
     * Tests pass null for id or uses to build stacks without a link or a use count, such as an
     * unattuned inactive pocket portal with 3 uses.
     */
    private static ItemStack stack(ItemLike item, int count, UUID id, Integer uses) {
        ItemStack stack = new ItemStack(item, count);
        stack.set(ModDataComponents.PORTAL_ID.get(), id);
        stack.set(ModDataComponents.PORTABLE_PORTAL_USES.get(), uses);
        return stack;
    }

    /**
     * Read fresh each time, because attuning replaces the held stack with a different item rather
     * than changing it.
     */
    private ItemStack held() {
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    private static UUID id(ItemStack stack) {
        return stack.get(ModDataComponents.PORTAL_ID.get());
    }

    /**
     * Unboxes the Integer, so calling it on a stack that has no use count throws a
     * NullPointerException.
     */
    private static int uses(ItemStack stack) {
        return stack.get(ModDataComponents.PORTABLE_PORTAL_USES.get());
    }

    /** The player uses the held stack in the air through the client and keeps it in use for n ticks. */
    private void hold(ItemStack stack, int n) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // One tick runs before use starts, so n counts only ticks of use: after hold(stack, 99),
        // the caller's next tick(1) is the 100th tick of use.
        tick(1);
        client.useItem(InteractionHand.MAIN_HAND);
        tick(n);
    }

    private void assertAt(double x, double y, double z) {
        // Comparing one list makes a failure show the whole position, and the doubles must match
        // exactly.
        assertEquals(List.of(x, y, z), List.of(player.getX(), player.getY(), player.getZ()));
    }

    @Test
    void pocketPortalAttunesThenHeld100TicksMovesThePlayerAndSpendsAUse() {
        UUID id = portal(EAST, "red");
        // Using an unattuned inactive pocket portal with 3 uses on the red portal replaces the
        // held stack with a red pocket portal linked to that portal's ID, keeping its 3 uses.
        useOn(stack(ModItems.INACTIVE_POCKET_PORTAL.get(), 1, null, 3), EAST, Direction.NORTH);
        ItemStack red = held();
        assertTrue(red.is(ModItems.COLORED_POCKET_PORTALS.get("red").get()));
        assertEquals(id, id(red));
        assertEquals(3, uses(red));
        assertEquals("Pocket portal attuned to this portal", lastMessage());

        // 99 ticks of use leave the player in place; the 100th tick moves them to EAST and spends
        // one use, 3 → 2.
        hold(red, 99);
        assertAt(0.5, 64, 0.5);
        tick(1);
        assertAt(10.5, 65, 0.5);
        assertEquals(2, uses(held()));

        // The arrival portal does not send the player on until they step out and back in.
        inactivePortal(WEST);
        // This key carries the EAST portal's ID, so both red portals share one ID and the pair
        // links EAST to WEST.
        useOn(stack(ModItems.ACTIVATION_KEYS.get("red").get(), 1, id, null), WEST, Direction.NORTH);
        player.setPos(10.5, 65, 0.5);
        tick(200);
        assertAt(10.5, 65, 0.5);
        // Stepping three blocks south leaves the portal for one tick; coming back then lets 100
        // ticks inside send the player to WEST.
        player.setPos(10.5, 65, 3.5);
        tick(1);
        player.setPos(10.5, 65, 0.5);
        tick(100);
        assertAt(-19.5, 65, 0.5);
    }

    @Test
    void pocketPortalWithoutUsesOrIdDoesNotStart() {
        // The use count is checked while an ID is present, and the link is checked while uses
        // remain, so each message is tested on its own.
        hold(stack(ModItems.COLORED_POCKET_PORTALS.get("red").get(), 1, UUID.randomUUID(), 0), 0);
        assertEquals("The pocket portal has no uses left", lastMessage());
        assertFalse(player.isUsingItem());
        hold(stack(ModItems.COLORED_POCKET_PORTALS.get("red").get(), 1, null, 4), 0);
        assertEquals("Not linked to any portal", lastMessage());
        assertFalse(player.isUsingItem());
    }

    @Test
    void pocketPortalRelinksOnItsColorAndAttunesOnAnotherKeepingItsUses() {
        UUID redId = portal(EAST, "red"), blueId = portal(WEST, "blue");
        // A random ID matches neither portal, so the link seen afterwards can only have come from
        // the use.
        ItemStack red = stack(ModItems.COLORED_POCKET_PORTALS.get("red").get(), 1, UUID.randomUUID(), 5);
        // On a portal of its own color the same stack object is relinked in place to that portal's
        // ID.
        useOn(red, EAST, Direction.NORTH);
        assertSame(red, held());
        assertEquals(redId, id(red));
        assertEquals("Pocket portal linked to this portal", lastMessage());

        // With instabuild on, using the red pocket portal on the blue portal leaves the held red
        // stack at count 1 and puts a blue copy in slot 1, linked to the blue ID with the 5 uses
        // carried over.
        player.getAbilities().instabuild = true;
        useOn(red, WEST, Direction.NORTH);
        assertSame(red, held());
        assertEquals(1, red.getCount());
        ItemStack blue = player.getInventory().getItem(1);
        assertTrue(blue.is(ModItems.COLORED_POCKET_PORTALS.get("blue").get()));
        assertEquals(blueId, id(blue));
        assertEquals(5, uses(blue));
    }

    @Test
    void brewingMixesAWaterBottleWithPowderIntoTheGrayVial() {
        ItemStack powder = new ItemStack(ModItems.PORTAL_POWDER.get());
        ItemStack vial = StandInHost.brewing().mix(powder, PotionContents.createItemStack(Items.POTION, Potions.WATER));
        assertTrue(vial.is(ModItems.GRAY_PORTAL_VIAL.get()));
        // A potion stack without water contents does not brew, so the recipe depends on the water
        // contents and not just on the bottle item.
        assertTrue(StandInHost.brewing().mix(powder, new ItemStack(Items.POTION)).isEmpty());
    }

    @Test
    void grayVialChargesInPlaceOnGrayAndTurnsIntoTheColorElsewhere() {
        UUID grayId = portal(EAST, "gray"), redId = portal(WEST, "red");
        ItemStack vials = new ItemStack(ModItems.GRAY_PORTAL_VIAL.get(), 3);
        // On a gray portal the whole 3-vial stack is charged in place: the same object, still 3
        // vials, now holding the gray portal's ID.
        useOn(vials, EAST, Direction.NORTH);
        assertSame(vials, held());
        assertEquals(3, vials.getCount());
        assertEquals(grayId, id(vials));

        // Slots 1 to 35 are filled, so the only free space is the held stack itself. The red vial
        // made below then has no room and is found as a dropped item entity in the level.
        for (int slot = 1; slot < 36; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
        }
        useOn(vials, WEST, Direction.NORTH);
        // Charging on another color takes one vial from the stack, 3 → 2, and gives a separate red
        // vial.
        assertEquals(2, vials.getCount());
        ItemStack red = level.entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem()).findFirst().orElseThrow();
        assertTrue(red.is(ModItems.COLORED_PORTAL_VIALS.get("red").get()));
        assertEquals(redId, id(red));
        assertEquals("Vial charged", lastMessage());
    }

    @Test
    void drinkingAChargedVialFor32TicksMovesThePlayerAndGivesTheBottleBack() {
        UUID id = portal(EAST, "gray");
        // A gray vial with an ID is charged: 31 ticks of drinking leave the player in place, the
        // 32nd moves them and leaves a glass bottle in hand.
        hold(stack(ModItems.GRAY_PORTAL_VIAL.get(), 1, id, null), 31);
        assertAt(0.5, 64, 0.5);
        tick(1);
        assertAt(10.5, 65, 0.5);
        assertTrue(held().is(Items.GLASS_BOTTLE));
    }

    @Test
    void unchargedVialsDoNotStart() {
        // Neither the gray vial nor a colored vial starts use without an ID.
        for (Item vial : List.of(ModItems.GRAY_PORTAL_VIAL.get(), ModItems.COLORED_PORTAL_VIALS.get("red").get())) {
            hold(new ItemStack(vial), 0);
            assertEquals("Not linked to any portal", lastMessage());
            assertFalse(player.isUsingItem());
        }
    }

    /**
     * Tooltip lines as plain strings; section-sign prefixes written into the line text stay in the
     * strings, as the expected lists show.
     */
    private List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    @Test
    void tooltipsShowIdNameChargeAndUses() {
        // A fixed ID keeps the tooltip predictable: the ID line shows its first eight characters
        // followed by "...".
        UUID id = UUID.fromString("3f2a9c1b-0000-4000-8000-000000000000");
        ItemStack key = stack(ModItems.ACTIVATION_KEYS.get("red").get(), 1, id, null);
        key.set(ModDataComponents.PORTAL_NAME.get(), "Home");
        assertEquals(List.of("Red Activation Key", "§7ID: 3f2a9c1b...", "§eHome"), tooltip(key));
        assertEquals(List.of("Universal Key", "Copies the ID of any active portal", "Sneak + use on a portal to rename it"),
                tooltip(new ItemStack(ModItems.UNIVERSAL_KEY.get())));
        assertEquals(List.of("Gray Portal Vial", "Uncharged: use on an active portal"),
                tooltip(new ItemStack(ModItems.GRAY_PORTAL_VIAL.get())));
        assertEquals(List.of("Red Portal Vial", "Charged", "§7ID: 3f2a9c1b..."),
                tooltip(stack(ModItems.COLORED_PORTAL_VIALS.get("red").get(), 1, id, null)));
        // The 8 in "Uses: 0/8" is the default maximum, which HostTest restores after every test.
        assertEquals(List.of("Red Pocket Portal", "Uses: 0/8", "Depleted: recharge with Portal Powder", "§7ID: 3f2a9c1b..."),
                tooltip(stack(ModItems.COLORED_POCKET_PORTALS.get("red").get(), 1, id, 0)));
        // A stack with no ID shows no ID line.
        assertEquals(List.of("Inactive Pocket Portal", "Uses: 5/8"),
                tooltip(stack(ModItems.INACTIVE_POCKET_PORTAL.get(), 1, null, 5)));
    }
}
