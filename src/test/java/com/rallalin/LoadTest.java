/*
 * Checks that loading the mod fills each registry with the expected number of entries under the
 * "rallalin" namespace, binds both config specs and the event subscribers, and that the creative
 * tab lists 38 stacks in a fixed order with translated names. modEntries supplies every count by
 * filtering a registry's keys on their namespace, so the numbers must change whenever the mod
 * registers more or fewer entries.
 */
package com.rallalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallalin.client.PortalOverlayRenderer;
import com.rallalin.logic.NetherPortalIgnitionHandler;
import com.rallalin.logic.PortalTickHandler;
import com.rallalin.registry.ModBlockEntities;
import com.rallalin.registry.ModBlocks;
import com.rallalin.registry.ModCreativeTabs;
import com.rallalin.registry.ModItems;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** J1 load and J2 creative tab. */
class LoadTest extends HostTest {

    private static long modEntries(Registry<?> registry) {
        // Only keys in the mod's namespace are counted, so vanilla and other mods' entries never
        // affect the totals.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("rallalin")).count();
    }

    @Test
    void hostLoadsAndRegistersTheWholeMod() {
        assertEquals(52, modEntries(BuiltInRegistries.BLOCK));
        assertEquals(72, modEntries(BuiltInRegistries.ITEM));
        assertEquals(1, modEntries(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(2, modEntries(BuiltInRegistries.FLUID));
        assertEquals(1, modEntries(NeoForgeRegistries.FLUID_TYPES));
        assertEquals(1, modEntries(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(3, modEntries(BuiltInRegistries.RECIPE_SERIALIZER));
        assertEquals(4, modEntries(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(1, modEntries(BuiltInRegistries.PARTICLE_TYPE));
        // Two payload types go from client to server and three from server to client.
        assertEquals(2, PayloadRegistrar.TO_SERVER.size());
        assertEquals(3, PayloadRegistrar.TO_CLIENT.size());

        // This filter is not limited to the mod's namespace: any block whose path ends in "portal"
        // counts toward the 34, and the portal block entity type must accept every one of them.
        List<Block> portals = BuiltInRegistries.BLOCK.keySet().stream()
                .filter(id -> id.getPath().endsWith("portal"))
                .map(BuiltInRegistries.BLOCK::getValue).toList();
        assertEquals(34, portals.size());
        portals.forEach(b -> assertTrue(ModBlockEntities.PORTAL.get().isValid(b.defaultBlockState())));
        // A colored obsidian frame block is not a portal and must be refused by the portal block
        // entity type.
        assertTrue(!ModBlockEntities.PORTAL.get().isValid(ModBlocks.COLORED_OBSIDIAN.get("red").get().defaultBlockState()));

        // The mod's config class is written out in full because its simple name clashes with the
        // imported ModConfig that supplies the Type keys.
        assertEquals(com.rallalin.config.ModConfig.SPEC, StandInHost.container().configs.get(ModConfig.Type.COMMON));
        assertEquals(com.rallalin.config.ModConfig.CLIENT_SPEC, StandInHost.container().configs.get(ModConfig.Type.CLIENT));
        assertTrue(StandInHost.subscribers().containsAll(List.of(NetherPortalIgnitionHandler.class,
                PortalTickHandler.class, PortalOverlayRenderer.class)));
    }

    @Test
    void creativeTabListsTheModsStacksInOrder() {
        var tab = ModCreativeTabs.UNIVERSAL_PORTALS_TAB.get();
        assertEquals("Colored Portals", tab.getDisplayName().getString());
        List<ItemStack> stacks = tab.buildContents();
        // 38 = 3 single items + 16 keys + 16 colored obsidian + bucket, inactive pocket portal and
        // gray vial.
        assertEquals(38, stacks.size());
        assertTrue(stacks.get(0).is(ModItems.PORTAL_POWDER.get()));
        assertTrue(stacks.get(1).is(ModItems.UNIVERSAL_KEY.get()));
        assertTrue(stacks.get(2).is(ModItems.MAGICAL_FLINT.get()));
        // Keys fill indexes 3 to 18 and obsidian fills 19 to 34, both in COLORS order.
        for (int i = 0; i < 16; i++) {
            String color = ModBlocks.COLORS[i];
            assertTrue(stacks.get(3 + i).is(ModItems.ACTIVATION_KEYS.get(color).get()));
            assertTrue(stacks.get(19 + i).is(ModItems.COLORED_OBSIDIAN_ITEMS.get(color).get()));
        }
        assertTrue(stacks.get(35).is(ModItems.INACTIVE_PORTAL_BUCKET.get()));
        assertTrue(stacks.get(36).is(ModItems.INACTIVE_POCKET_PORTAL.get()));
        assertTrue(stacks.get(37).is(ModItems.GRAY_PORTAL_VIAL.get()));
        // Index 33 is 19 + 14, so this line holds only while "red" is COLORS[14].
        assertEquals("Red Obsidian", stacks.get(33).getHoverName().getString());
        // A name that still starts with "item." is an untranslated key; the message argument names
        // the failing stack.
        stacks.forEach(s -> assertTrue(!s.getHoverName().getString().startsWith("item."), s.getHoverName().getString()));
        // The enchanted fire item is not in the tab, so its name is checked on its own.
        assertEquals("Enchanted Fire", new ItemStack(ModItems.ENCHANTED_FIRE_ITEM.get()).getHoverName().getString());
    }
}
