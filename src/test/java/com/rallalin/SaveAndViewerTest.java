/*
 * Checks that a named, activated portal survives a save and a server restart on the same world
 * folder, and that its block entity round-trips through both its save tag and its client update
 * packet. The second test runs the recipe viewer over the mod's package and checks the one plugin
 * it finds, its single info page for the universal key, and the exact list of items and the one
 * fluid it hides.
 */
package com.rallalin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rallalin.blocks.PortalBlockEntity;
import com.rallalin.logic.PortalLinkManager;
import com.rallalin.registry.ModBlockEntities;
import com.rallalin.registry.ModBlocks;
import com.rallalin.registry.ModFluids;
import com.rallalin.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.standin.JeiStandIn;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

/** J22 persistence and J23 the recipe viewer plugin. */
class SaveAndViewerTest extends HostTest {

    @Test
    void savedLinksAndPortalDataComeBack() {
        BlockPos corner = new BlockPos(0, 64, 0);
        inactivePortal(corner);
        useOn(new ItemStack(ModItems.ACTIVATION_KEYS.get("red").get()), corner, Direction.NORTH);
        // The typed name and the two clicks go to the screen at fixed pixel positions, so moving
        // the screen's widgets breaks this test.
        client.typeText("Home");
        client.mouseClicked(115, 112); // show name
        client.mouseClicked(120, 145); // save
        PortalBlockEntity be = (PortalBlockEntity) level.getBlockEntity(corner);
        UUID id = be.getPortalId();

        // Writes the world to disk; the links are then read through a second server object opened
        // on the same folder, not through the running one.
        server.saveAll();
        List<PortalLinkManager.PortalInfo> links =
                PortalLinkManager.get(new MinecraftServer(world).getLevel(Level.OVERWORLD)).getPortals(id);
        assertEquals(1, links.size());
        PortalLinkManager.PortalInfo info = links.get(0);
        assertEquals(List.of(GlobalPos.of(Level.OVERWORLD, corner), "Home", true, "red"),
                List.of(info.globalPos, info.name, info.showName, info.color));

        List<Object> expected = List.of("Home", id, "red", true, corner);
        // The full save tag and the client update packet must both carry all five fields,
        // including the portal origin.
        for (CompoundTag tag : List.of(be.saveWithoutMetadata(null),
                ((ClientboundBlockEntityDataPacket) be.getUpdatePacket()).tag())) {
            // A fresh block entity at the same position and state, filled only from the tag, so
            // every value checked below comes from the tag.
            PortalBlockEntity loaded = (PortalBlockEntity) ModBlockEntities.PORTAL.get().create(corner, be.getBlockState());
            loaded.loadWithComponents(TagValueInput.create(tag));
            assertEquals(expected, List.of(loaded.getPortalName(), loaded.getPortalId(), loaded.getColor(),
                    loaded.isShowNameOnTeleport(), loaded.getPortalOrigin()));
        }
    }

    @Test
    void recipeViewerShowsKeyInfoAndHidesTheInternals() throws Exception {
        // Scans the com.rallalin package for viewer plugins.
        JeiStandIn jei = JeiStandIn.run("com.rallalin");
        assertEquals(1, jei.plugins.size());
        assertEquals("rallalin:jei_plugin", jei.plugins.get(0).getPluginUid().toString());

        assertEquals(1, jei.infos.size());
        JeiStandIn.Info info = jei.infos.get(0);
        assertEquals(ModItems.UNIVERSAL_KEY.get(), ((ItemStack) info.ingredient()).getItem());
        assertEquals(VanillaTypes.ITEM_STACK, info.type());
        assertEquals(List.of(
                "Use the Universal Key on an active portal to get an Activation Key of its color bound to its ID.",
                "Sneak and use it on an active portal to rename the portal and choose whether its name is shown.",
                "In survival the Universal Key is used up when it makes a key."),
                info.lines().stream().map(Component::getString).toList());

        // Expected order: the three block items, then for each color in COLORS order its pocket
        // portal and, for every color but gray, its vial. With 16 colors that is 3 + 16 + 15 = 34
        // items, and the list must match in order.
        List<Item> hidden = new ArrayList<>(List.of(ModItems.INACTIVE_PORTAL_ITEM.get(),
                ModItems.INACTIVE_FLOOR_PORTAL_ITEM.get(), ModItems.ENCHANTED_FIRE_ITEM.get()));
        for (String c : ModBlocks.COLORS) {
            hidden.add(ModItems.COLORED_POCKET_PORTALS.get(c).get());
            if (!c.equals("gray")) hidden.add(ModItems.COLORED_PORTAL_VIALS.get(c).get());
        }
        assertEquals(hidden, jei.hidden.get(VanillaTypes.ITEM_STACK).stream().map(s -> ((ItemStack) s).getItem()).toList());
        List<Object> fluids = jei.hidden.get(NeoForgeTypes.FLUID_STACK);
        assertEquals(1, fluids.size());
        FluidStack water = (FluidStack) fluids.get(0);
        assertEquals(ModFluids.SOURCE_INACTIVE_PORTAL_WATER.get(), water.getFluid());
        // 1000 is one bucket's worth in millibuckets.
        assertEquals(1000, water.getAmount());
    }
}
