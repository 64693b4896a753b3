/*
 * Registers three recipe serializers under the "rallalin" namespace, one each for key crafting,
 * pocket portal repair and pocket portal charge. Each supplier hands back a serializer instance
 * its recipe class already holds in a static field. register(eventBus) must be called on the mod
 * bus so these entries are added when the serializer registry fires.
 */
package com.rallalin.registry;

import com.rallalin.logic.KeyCraftingRecipe;
import com.rallalin.logic.PocketPortalChargeRecipe;
import com.rallalin.logic.PocketPortalRepairRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipes {
    /**
     * Entries are named "rallalin:key_craft" and so on, and recipe JSON must use that id
     * as its type.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "rallalin");

    /**
     * The supplier returns KeyCraftingRecipe.SERIALIZER as is, so this holder resolves to that
     * same instance rather than a fresh one. The repair and charge holders below follow the same
     * pattern.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<KeyCraftingRecipe>> KEY_CRAFT_SERIALIZER =
            SERIALIZERS.register("key_craft", () -> KeyCraftingRecipe.SERIALIZER);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PocketPortalRepairRecipe>> POCKET_PORTAL_REPAIR_SERIALIZER =
            SERIALIZERS.register("pocket_portal_repair", () -> PocketPortalRepairRecipe.SERIALIZER);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PocketPortalChargeRecipe>> POCKET_PORTAL_CHARGE_SERIALIZER =
            SERIALIZERS.register("pocket_portal_charge", () -> PocketPortalChargeRecipe.SERIALIZER);

    /**
     * Until this is called, none of the three holders is bound.
     */
    public static void register(IEventBus eventBus) {
        SERIALIZERS.register(eventBus);
    }
}
