/*
 * Registers four item data component types in the mod's namespace through one deferred register,
 * which the mod constructor attaches to the event bus through register. Each type pairs a
 * persistent codec, used to save stacks, with a stream codec, used to sync them, so a value set on
 * a stack survives a reload and reaches the client.
 */
package com.rallalin.registry;

import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item stack data: the portal ID a key, vial or pocket portal is bound to, the saved portal name
 * and show-name flag, and a pocket portal's remaining uses. Each is saved and sent to clients.
 */
public class ModDataComponents {

    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "rallalin");

    /**
     * The portal link registry is looked up by this UUID, so several portals can be found under
     * one ID.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> PORTAL_ID =
            DATA_COMPONENTS.registerComponentType("portal_id",
                    builder -> builder.persistent(UUIDUtil.CODEC).networkSynchronized(UUIDUtil.STREAM_CODEC));

    /**
     * Sent as UTF-8; no length limit is set at this level.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> PORTAL_NAME =
            DATA_COMPONENTS.registerComponentType("portal_name",
                    builder -> builder.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /**
     * Absent on a stack unless set, so a reader sees null rather than false.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> PORTAL_SHOW_NAME =
            DATA_COMPONENTS.registerComponentType("portal_show_name",
                    builder -> builder.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));

    /**
     * Stored as a plain int, with no range set here.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PORTABLE_PORTAL_USES =
            DATA_COMPONENTS.registerComponentType("portable_portal_uses",
                    builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.INT));

    /**
     * Must be called with the mod bus before registration fires; otherwise the holders above are
     * never bound.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }
}
