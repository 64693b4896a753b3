/*
 * Crafts through the server's recipe manager with grids of mixed cell kinds to test the activation
 * key recipe and the pocket portal charge and repair recipes, including the grids they must
 * refuse. One test lowers the configured maximum uses; HostTest puts it back after each test, so
 * the others see the default of 8.
 */
package com.rallalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallalin.config.ModConfig;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModItems;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;

/** J16 key crafting and the crafting rules of J17 (charge and repair), through the mod's recipe files. */
class RecipeTest extends HostTest {

    /** Crafts a width-wide grid; a cell is null (empty), an ItemLike or an ItemStack. */
    private ItemStack craft(int width, Object... cells) {
        // null becomes an empty cell, an ItemStack is used as given so its count and components
        // reach the recipe, and any other cell becomes a single-item stack.
        var stacks = Arrays.stream(cells).map(c -> c == null ? ItemStack.EMPTY
                : c instanceof ItemStack s ? s : new ItemStack((ItemLike) c)).toList();
        // The height is cells.length / width, so callers pass a whole number of rows; craft(3,
        // null, red, powder) is a single 3x1 row.
        return server.getRecipeManager().craft(CraftingInput.of(width, cells.length / width, stacks), level);
    }

    private static ItemStack withUses(ItemLike item, int uses) {
        ItemStack stack = new ItemStack(item);
        stack.set(ModDataComponents.PORTABLE_PORTAL_USES.get(), uses);
        return stack;
    }

    private static int uses(ItemStack stack) {
        return stack.get(ModDataComponents.PORTABLE_PORTAL_USES.get());
    }

    private ItemStack keyGrid(ItemLike centre, ItemLike edge) {
        ItemLike p = ModItems.PORTAL_POWDER.get();
        // Powder in the four corners, the edge item on the four sides, the centre item in the
        // middle.
        return craft(3, p, edge, p, edge, centre, edge, p, edge, p);
    }

    @Test
    void keyCraftGivesTwoKeysOfTheDyeColorSharingANewId() {
        ItemStack keys = keyGrid(Items.LIME_DYE, Items.COBBLESTONE);
        assertTrue(keys.is(ModItems.ACTIVATION_KEYS.get("lime").get()));
        // One craft gives two keys of the dye's color.
        assertEquals(2, keys.getCount());
        assertNotNull(keys.get(ModDataComponents.PORTAL_ID.get()));
        // A second identical craft gives a different ID, so each craft makes a new one.
        assertNotEquals(keys.get(ModDataComponents.PORTAL_ID.get()),
                keyGrid(Items.LIME_DYE, Items.COBBLESTONE).get(ModDataComponents.PORTAL_ID.get()));
    }

    @Test
    void keyCraftRejectsOtherGrids() {
        // The grid is refused with glass bottles on the edges, with powder instead of a dye in the
        // centre, and as a 2x2 grid.
        assertTrue(keyGrid(Items.LIME_DYE, Items.GLASS_BOTTLE).isEmpty());
        assertTrue(keyGrid(ModItems.PORTAL_POWDER.get(), Items.COBBLESTONE).isEmpty());
        ItemLike p = ModItems.PORTAL_POWDER.get();
        assertTrue(craft(2, p, Items.COBBLESTONE, Items.COBBLESTONE, Items.RED_DYE).isEmpty());
    }

    @Test
    void chargeAddsOneUsePerPowderSlotUpToTheMax() {
        ItemLike powder = ModItems.PORTAL_POWDER.get();
        // Ten powder in one slot still counts as one use, so two powder slots give 2 uses.
        ItemStack charged = craft(2, ModItems.INACTIVE_POCKET_PORTAL.get(), new ItemStack(powder, 10), powder, null);
        assertTrue(charged.is(ModItems.INACTIVE_POCKET_PORTAL.get()));
        assertEquals(2, uses(charged));
        // 7 uses plus three powder slots would be 10, but the result stops at the maximum of 8.
        assertEquals(8, uses(craft(2, withUses(ModItems.INACTIVE_POCKET_PORTAL.get(), 7), powder, powder, powder)));
    }

    @Test
    void chargeRejectsAFullPortalASecondPortalAndOtherItems() {
        // With the maximum at 3, a portal already holding 3 uses cannot be charged.
        ModConfig.POCKET_PORTAL_MAX_USES.set(3);
        ItemLike powder = ModItems.PORTAL_POWDER.get();
        ItemLike portal = ModItems.INACTIVE_POCKET_PORTAL.get();
        assertTrue(craft(2, withUses(portal, 3), powder).isEmpty());
        // The grid is refused with two portals, with a foreign item, and with no powder at all.
        assertTrue(craft(3, portal, portal, powder).isEmpty());
        assertTrue(craft(3, portal, powder, Items.COBBLESTONE).isEmpty());
        assertTrue(craft(2, portal, null).isEmpty());
    }

    @Test
    void repairAddsOneUseToAColoredPocketPortal() {
        ItemStack red = withUses(ModItems.COLORED_POCKET_PORTALS.get("red").get(), 2);
        ItemStack repaired = craft(3, null, red, ModItems.PORTAL_POWDER.get());
        assertTrue(repaired.is(ModItems.COLORED_POCKET_PORTALS.get("red").get()));
        // Exactly one use is added, 2 → 3, while the input stack keeps 2, so the result is a
        // separate stack.
        assertEquals(3, uses(repaired));
        assertEquals(2, uses(red));
    }

    @Test
    void repairRejectsASecondPowderAFullPortalAndASecondPortal() {
        ItemLike powder = ModItems.PORTAL_POWDER.get();
        ItemLike red = ModItems.COLORED_POCKET_PORTALS.get("red").get();
        // Unlike charging, repair takes only one powder.
        assertTrue(craft(3, red, powder, powder).isEmpty());
        // 8 is the default maximum, so a full colored portal is refused.
        assertTrue(craft(2, withUses(red, 8), powder).isEmpty());
        assertTrue(craft(3, red, ModItems.COLORED_POCKET_PORTALS.get("blue").get(), powder).isEmpty());
    }
}
