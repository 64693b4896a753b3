/*
 * Declares every item in the "rallalin" namespace through one NeoForge deferred item register.
 * These are plain items, block items for portal blocks, a one-use fluid bucket, and per-color
 * families built in a loop over ModBlocks.COLORS. Each factory turns the id it receives into the
 * item's resource key, so each item's Properties carry its own registry id. Factories that
 * reference ModBlocks or ModFluids call get() on those holders, so the entries they read must
 * already be registered when items are built. Nothing exists until register(eventBus) attaches the
 * register to the mod bus.
 */
package com.rallalin.registry;

import com.rallalin.items.ActivationKeyItem;
import com.rallalin.items.ColoredPocketPortalItem;
import com.rallalin.items.ColoredPortalVialItem;
import com.rallalin.items.MagicalFlintItem;
import com.rallalin.items.OneUseBucketItem;
import com.rallalin.items.PocketPortalItem;
import com.rallalin.items.PortalVialItem;
import com.rallalin.items.UniversalKeyItem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("rallalin");

    /**
     * Color-keyed lookups filled by the static block. Keys are the strings from ModBlocks.COLORS,
     * and values stay unbound holders until item registration runs.
     */
    public static final Map<String, DeferredItem<Item>> ACTIVATION_KEYS = new HashMap<>();
    public static final Map<String, DeferredItem<Item>> COLORED_OBSIDIAN_ITEMS = new HashMap<>();
    public static final Map<String, DeferredItem<Item>> COLORED_POCKET_PORTALS = new HashMap<>();
    public static final Map<String, DeferredItem<Item>> COLORED_PORTAL_VIALS = new HashMap<>();

    /**
     * Properties.setId needs an item-registry key, so each factory passes its id through here.
     */
    private static ResourceKey<Item> itemKey(Identifier id) {
        return ResourceKey.create(Registries.ITEM, id);
    }

    public static final DeferredItem<Item> PORTAL_POWDER = ITEMS.register("portal_powder",
            id -> new Item(new Item.Properties().setId(itemKey(id))));

    public static final DeferredItem<Item> UNIVERSAL_KEY = ITEMS.register("universal_key",
            id -> new UniversalKeyItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).setId(itemKey(id))));

    /**
     * Giving the flint a durability of 64 makes it damageable, which also limits it to one per
     * stack.
     */
    public static final DeferredItem<Item> MAGICAL_FLINT = ITEMS.register("magical_flint",
            id -> new MagicalFlintItem(new Item.Properties().durability(64).rarity(Rarity.RARE).setId(itemKey(id))));

    /**
     * The block is looked up inside the factory, so ModBlocks is only read when the item registry
     * fires, not at class load.
     */
    public static final DeferredItem<Item> INACTIVE_PORTAL_ITEM = ITEMS.register("inactive_portal",
            id -> new BlockItem(ModBlocks.INACTIVE_PORTAL.get(), new Item.Properties().setId(itemKey(id))));

    public static final DeferredItem<Item> INACTIVE_FLOOR_PORTAL_ITEM = ITEMS.register("inactive_floor_portal",
            id -> new BlockItem(ModBlocks.INACTIVE_FLOOR_PORTAL.get(), new Item.Properties().setId(itemKey(id))));

    public static final DeferredItem<Item> ENCHANTED_FIRE_ITEM = ITEMS.register("enchanted_fire",
            id -> new BlockItem(ModBlocks.ENCHANTED_FIRE.get(), new Item.Properties().setId(itemKey(id))));

    public static final DeferredItem<Item> INACTIVE_PORTAL_BUCKET = ITEMS.register("inactive_portal_bucket",
            id -> new OneUseBucketItem(ModFluids.SOURCE_INACTIVE_PORTAL_WATER.get(),
                    new Item.Properties().stacksTo(9).setId(itemKey(id))));

    public static final DeferredItem<Item> INACTIVE_POCKET_PORTAL = ITEMS.register("inactive_pocket_portal",
            id -> new PocketPortalItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).setId(itemKey(id))));

    public static final DeferredItem<Item> GRAY_PORTAL_VIAL = ITEMS.register("gray_portal_vial",
            id -> new PortalVialItem(new Item.Properties().stacksTo(3).rarity(Rarity.UNCOMMON).setId(itemKey(id))));

    static {
        // This runs after the static fields above, in declaration order. Each lambda captures its
        // own color string, so for "gray" the names are gray_activation_key, gray_obsidian and
        // gray_pocket_portal, with no vial.
        for (String color : ModBlocks.COLORS) {
            ACTIVATION_KEYS.put(color, ITEMS.register(color + "_activation_key",
                    id -> new ActivationKeyItem(color, new Item.Properties().stacksTo(1).rarity(Rarity.RARE).setId(itemKey(id)))));

            // ModBlocks.COLORED_OBSIDIAN needs an entry for every color in COLORS. Otherwise
            // get(color) yields null and this factory throws when items are registered.
            COLORED_OBSIDIAN_ITEMS.put(color, ITEMS.register(color + "_obsidian",
                    id -> new BlockItem(ModBlocks.COLORED_OBSIDIAN.get(color).get(), new Item.Properties().setId(itemKey(id)))));

            COLORED_POCKET_PORTALS.put(color, ITEMS.register(color + "_pocket_portal",
                    id -> new ColoredPocketPortalItem(color, new Item.Properties().stacksTo(1).rarity(Rarity.RARE).setId(itemKey(id)))));

            // Skip gray portal vial — it already exists as GRAY_PORTAL_VIAL
            if (!color.equals("gray")) {
                // Because of this check, COLORED_PORTAL_VIALS has no "gray" key, and lookups for
                // gray must use GRAY_PORTAL_VIAL.
                COLORED_PORTAL_VIALS.put(color, ITEMS.register(color + "_portal_vial",
                        id -> new ColoredPortalVialItem(color, new Item.Properties().stacksTo(3).rarity(Rarity.UNCOMMON).setId(itemKey(id)))));
            }
        }
    }

    /**
     * Call this on the mod event bus during setup. Before the registry event fires, calling get()
     * on any holder here fails.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
