/*
 * Registers the mod's single creative tab. Its icon is the universal key, and its title comes from
 * a translation key. Its contents are filled lazily through displayItems, so the item holders are
 * read only after registration has finished. Items appear in the order they are accepted: tools,
 * 16 activation keys, 16 colored obsidian blocks, then the bucket, the pocket portal and the vial.
 */
package com.rallalin.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "rallalin");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> UNIVERSAL_PORTALS_TAB =
            CREATIVE_MODE_TABS.register("universal_portals_tab", () -> CreativeModeTab.builder()
                    .icon(() -> new ItemStack(ModItems.UNIVERSAL_KEY.get()))
                    .title(Component.translatable("creativetab.rallalin_tab"))
                    .displayItems((parameters, output) -> {

                        // Tools
                        output.accept(ModItems.PORTAL_POWDER.get());
                        output.accept(ModItems.UNIVERSAL_KEY.get());
                        output.accept(ModItems.MAGICAL_FLINT.get());

                        // Activation keys (all 16)
                        for (String color : ModBlocks.COLORS) {
                            // The loop runs over COLORS rather than the map, so the keys appear in
                            // a fixed color order. Each color needs an entry in ACTIVATION_KEYS,
                            // otherwise get(color) yields null and the call fails.
                            output.accept(ModItems.ACTIVATION_KEYS.get(color).get());
                        }

                        // Colored obsidian blocks (16)
                        for (String color : ModBlocks.COLORS) {
                            // Uses the same COLORS order and has the same requirement: every color
                            // must have an entry in COLORED_OBSIDIAN_ITEMS.
                            output.accept(ModItems.COLORED_OBSIDIAN_ITEMS.get(color).get());
                        }

                        // Inactive portal water bucket
                        output.accept(ModItems.INACTIVE_PORTAL_BUCKET.get());

                        // Inactive Pocket Portal
                        output.accept(ModItems.INACTIVE_POCKET_PORTAL.get());

                        // Portal vials
                        output.accept(ModItems.GRAY_PORTAL_VIAL.get());
                    })
                    .build());

    public static void register(IEventBus eventBus) {
        // Must be called with the mod event bus for the tab to be registered.
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
