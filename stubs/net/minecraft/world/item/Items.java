// Stand-in for Minecraft's Items: the vanilla items the mod names; not the real class.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = new Item(props("air"));
    /**
     * This and the fire charge and glass bottle are plain Items, so using them does nothing,
     * unlike Minecraft, where the first two light fires and the bottle fills from water.
     */
    public static final Item FLINT_AND_STEEL = new Item(props("flint_and_steel").durability(64));
    public static final Item FIRE_CHARGE = new Item(props("fire_charge"));
    public static final Item BUCKET = new BucketItem(props("bucket").stacksTo(16));
    public static final Item POTION = new Item(props("potion").stacksTo(1));
    public static final Item GLASS_BOTTLE = new Item(props("glass_bottle"));
    public static final Item COBBLESTONE = new BlockItem(Blocks.COBBLESTONE, props("cobblestone"));
    public static final Item WHITE_DYE = dye(DyeColor.WHITE);
    public static final Item ORANGE_DYE = dye(DyeColor.ORANGE);
    public static final Item MAGENTA_DYE = dye(DyeColor.MAGENTA);
    public static final Item LIGHT_BLUE_DYE = dye(DyeColor.LIGHT_BLUE);
    public static final Item YELLOW_DYE = dye(DyeColor.YELLOW);
    public static final Item LIME_DYE = dye(DyeColor.LIME);
    public static final Item PINK_DYE = dye(DyeColor.PINK);
    public static final Item GRAY_DYE = dye(DyeColor.GRAY);
    public static final Item LIGHT_GRAY_DYE = dye(DyeColor.LIGHT_GRAY);
    public static final Item CYAN_DYE = dye(DyeColor.CYAN);
    public static final Item PURPLE_DYE = dye(DyeColor.PURPLE);
    public static final Item BLUE_DYE = dye(DyeColor.BLUE);
    public static final Item BROWN_DYE = dye(DyeColor.BROWN);
    public static final Item GREEN_DYE = dye(DyeColor.GREEN);
    public static final Item RED_DYE = dye(DyeColor.RED);
    public static final Item BLACK_DYE = dye(DyeColor.BLACK);

    private static Item.Properties props(String name) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)));
    }

    private static Item dye(DyeColor color) {
        return new Item(props(color.getName() + "_dye").component(DataComponents.DYE, color));
    }
}
