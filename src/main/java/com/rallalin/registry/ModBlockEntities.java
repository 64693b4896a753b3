/*
 * Registers one block entity type, "portal", under the "rallalin" namespace. That type is valid
 * for the inactive vertical and floor portals and for every colored vertical and floor portal. Its
 * supplier runs only when the block entity type registry is filled, after blocks are registered,
 * which is why it may call get() on the ModBlocks holders. With the 16 entries in COLORS, the type
 * accepts 2 + 16 + 16 = 34 blocks.
 */
package com.rallalin.registry;

import com.rallalin.blocks.PortalBlockEntity;

import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "rallalin");

    // One BlockEntityType shared by all portal variants (vertical and floor)
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PortalBlockEntity>> PORTAL =
            BLOCK_ENTITIES.register("portal",
                    () -> new BlockEntityType<>(
                            PortalBlockEntity::new,
                            Stream.concat(
                                    Stream.of(ModBlocks.INACTIVE_PORTAL.get(), ModBlocks.INACTIVE_FLOOR_PORTAL.get()),
                                    Stream.concat(
                                            ModBlocks.COLORED_PORTALS.values().stream().map(h -> h.get()),
                                            ModBlocks.COLORED_FLOOR_PORTALS.values().stream().map(h -> h.get())))
                                   .toArray(Block[]::new)
                    )
            );

    public static void register(IEventBus eventBus) {
        // Must be given the mod event bus so that the deferred register runs during registration.
        BLOCK_ENTITIES.register(eventBus);
    }

}
