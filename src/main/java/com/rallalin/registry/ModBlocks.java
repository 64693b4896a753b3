/*
 * Registers every block of the mod under "rallalin": the gray inactive vertical and floor portals,
 * enchanted fire, the liquid block for inactive portal water, and, for each entry in COLORS, an
 * obsidian block, a vertical portal and a floor portal. Each block is built lazily by a factory
 * that receives its id, because Properties.setId needs the block's registry key before the
 * constructor runs. The static block fills three maps keyed by color name, which other registries
 * read when building block entity types and creative tab contents.
 */
package com.rallalin.registry;

import com.rallalin.blocks.ColoredObsidianBlock;
import com.rallalin.blocks.EnchantedFireBlock;
import com.rallalin.blocks.FloorPortalBlock;
import com.rallalin.blocks.PortalBlock;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("rallalin");

    /**
     * The 16 color names are used both as registry name prefixes, as in "light_blue_portal", and
     * as map keys. Loops over this array give a fixed order, unlike iterating the maps.
     */
    public static final String[] COLORS = {
        "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
        "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"
    };

    /** Registry key for a block id, needed by Properties.setId. */
    private static ResourceKey<net.minecraft.world.level.block.Block> blockKey(Identifier id) {
        // Turns the id handed to each factory into the block registry key that setId expects.
        return ResourceKey.create(Registries.BLOCK, id);
    }

    // Cache registered block holders for easy access
    public static final Map<String, DeferredBlock<Block>> COLORED_OBSIDIAN = new HashMap<>();
    /**
     * HashMap iteration order is undefined, so code that needs a stable order loops over COLORS
     * and looks colors up here. These maps are declared above the static block, so they already
     * exist when it fills them.
     */
    public static final Map<String, DeferredBlock<Block>> COLORED_PORTALS = new HashMap<>();
    public static final Map<String, DeferredBlock<Block>> COLORED_FLOOR_PORTALS = new HashMap<>();

    // Inactive portal blocks - gray color
    public static final DeferredBlock<Block> INACTIVE_PORTAL = BLOCKS.register("inactive_portal",
            id -> new PortalBlock("gray", true,
                    BlockBehaviour.Properties.ofLegacyCopy(net.minecraft.world.level.block.Blocks.NETHER_PORTAL).noLootTable()
                            .setId(blockKey(id))
            ));

    /**
     * Same as the inactive vertical portal except that noCollision is set explicitly, so entities
     * can pass through the floor variant.
     */
    public static final DeferredBlock<Block> INACTIVE_FLOOR_PORTAL = BLOCKS.register("inactive_floor_portal",
            id -> new FloorPortalBlock("gray", true,
                    BlockBehaviour.Properties.ofLegacyCopy(net.minecraft.world.level.block.Blocks.NETHER_PORTAL).noCollision().noLootTable()
                            .setId(blockKey(id))
            ));

    /**
     * Copies the behaviour settings of vanilla fire and drops nothing when broken.
     */
    public static final DeferredBlock<Block> ENCHANTED_FIRE = BLOCKS.register("enchanted_fire",
            id -> new EnchantedFireBlock(
                    BlockBehaviour.Properties.ofLegacyCopy(net.minecraft.world.level.block.Blocks.FIRE).noLootTable()
                            .setId(blockKey(id))
            ));

    /**
     * The fluid holder is resolved inside the factory, so ModFluids is read only when this block
     * is actually constructed.
     */
    public static final DeferredBlock<net.minecraft.world.level.block.LiquidBlock> INACTIVE_PORTAL_WATER_BLOCK = BLOCKS.register("inactive_portal_water",
            id -> new net.minecraft.world.level.block.LiquidBlock(ModFluids.SOURCE_INACTIVE_PORTAL_WATER.get(),
                    BlockBehaviour.Properties.ofLegacyCopy(net.minecraft.world.level.block.Blocks.WATER).noLootTable()
                            .setId(blockKey(id))) {
                        // Removes the source block but yields no bucket item
                        @Override
                        public net.minecraft.world.item.ItemStack pickupBlock(
                                @Nullable net.minecraft.world.entity.LivingEntity user,
                                net.minecraft.world.level.LevelAccessor level,
                                net.minecraft.core.BlockPos pos,
                                net.minecraft.world.level.block.state.BlockState state) {
                            // Only a source block is removed; a flowing block is left in place,
                            // and nothing is returned either way.
                            if (state.getFluidState().isSource()) {
                                // UPDATE_ALL_IMMEDIATE notifies neighbours and clients at once
                                // when the source is replaced with air.
                                level.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
                            }
                            return net.minecraft.world.item.ItemStack.EMPTY;
                        }
                    }
            );

    static {
        // Each color registers three blocks, 48 in all, named for example "red_obsidian",
        // "red_portal" and "red_floor_portal". Every lambda captures its own color for the
        // constructor.
        for (String color : COLORS) {
            // 1. Colored Obsidian
            COLORED_OBSIDIAN.put(color, BLOCKS.register(color + "_obsidian",
                    id -> new ColoredObsidianBlock(
                            BlockBehaviour.Properties.ofLegacyCopy(net.minecraft.world.level.block.Blocks.OBSIDIAN)
                                    .setId(blockKey(id))
                    )));

            // 2. Colored Vertical Portals
            COLORED_PORTALS.put(color, BLOCKS.register(color + "_portal",
                    id -> new PortalBlock(color, false,
                            BlockBehaviour.Properties.ofLegacyCopy(net.minecraft.world.level.block.Blocks.NETHER_PORTAL).noLootTable()
                                    .setId(blockKey(id))
                    )));

            // 3. Colored Floor Portals
            COLORED_FLOOR_PORTALS.put(color, BLOCKS.register(color + "_floor_portal",
                    id -> new FloorPortalBlock(color, false,
                            BlockBehaviour.Properties.ofLegacyCopy(net.minecraft.world.level.block.Blocks.NETHER_PORTAL).noCollision().noLootTable()
                                    .setId(blockKey(id))
                    )));
        }
    }

    public static void register(IEventBus eventBus) {
        // Attaches the deferred block register to the mod event bus; without this, none of the
        // holders above ever resolve.
        BLOCKS.register(eventBus);
    }
}
