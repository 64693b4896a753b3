/*
 * Builds portal frames and a pool straight into the level and checks what lighting them produces.
 * Flint and steel or a fire charge turns a closed frame, even one mixing plain and colored
 * obsidian, into a nether portal. The magical flint turns one into an inactive portal, and turns a
 * walled 2x2 pool of inactive portal water into inactive floor portals. A gap in the frame or an
 * opening in the pool wall stops either change. assertFilled and isPoolWater read the resulting
 * block states, while pool() builds the basin and fills it with the mod's bucket.
 */
package com.rallalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallalin.blocks.PortalBlock;
import com.rallalin.registry.ModBlocks;
import com.rallalin.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J3 nether portal, J4 inactive portal, J5 inactive floor portal. */
class PortalBuildingTest extends HostTest {
    /**
     * CORNER is the bottom-left interior cell of every frame here. POOL is the north-west cell of
     * the 2x2 pool, and POOL must stay declared above CELLS because CELLS calls at(), which reads
     * POOL.
     */
    private static final BlockPos CORNER = new BlockPos(1, 64, 2);
    private static final BlockPos POOL = new BlockPos(4, 64, 4);
    /**
     * The four pool cells: (4,64,4), (5,64,4), (4,64,5) and (5,64,5).
     */
    private static final BlockPos[] CELLS = {POOL, at(1, 0), at(0, 1), at(1, 1)};

    private static BlockPos at(int dx, int dz) {
        // The height is always 64, whatever POOL's y is.
        return new BlockPos(POOL.getX() + dx, 64, POOL.getZ() + dz);
    }

    private Block red() {
        return ModBlocks.COLORED_OBSIDIAN.get("red").get();
    }

    /** Asserts every cell of the 2x3 interior at CORNER holds block on axis. */
    private void assertFilled(Direction.Axis axis, Block block) {
        Direction along = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                // Checks both the block and its AXIS property, so a portal built along the wrong
                // axis also fails.
                var state = level.getBlockState(CORNER.relative(along, i).above(j));
                assertTrue(state.is(block));
                assertEquals(axis, state.getValue(PortalBlock.AXIS));
            }
        }
    }

    /** A 2x2 pool of source cells at POOL, walled in and floored with stone, filled with the bucket. */
    private ItemStack pool() {
        // Covers a 4x4 area from -1 to 2: stone floor under all of it, and stone walls on the
        // outer ring at y 64, which leaves a 2x2 basin open.
        for (int x = -1; x <= 2; x++) {
            for (int z = -1; z <= 2; z++) {
                BlockPos p = at(x, z);
                level.setBlock(p.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                if (x < 0 || x > 1 || z < 0 || z > 1) level.setBlock(p, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // Five buckets, one used per cell, so four uses leave a count of 1.
        ItemStack bucket = new ItemStack(ModItems.INACTIVE_PORTAL_BUCKET.get(), 5);
        for (BlockPos p : CELLS) {
            useOn(bucket, p.below(), Direction.UP);
        }
        return bucket;
    }

    private boolean isPoolWater(BlockPos p) {
        // The block alone is not enough; the cell must also hold a source, not flowing water.
        return level.getBlockState(p).is(ModBlocks.INACTIVE_PORTAL_WATER_BLOCK.get()) && level.getFluidState(p).isSource();
    }

    @Test
    void flintAndSteelOrFireChargeLightsAMixedFrameAsANetherPortal() {
        frame(CORNER, Direction.Axis.X, 2, 3, red());
        // Swaps the frame block just west of CORNER, on the frame's left side, for plain obsidian
        // so the frame mixes kinds.
        level.setBlock(CORNER.relative(Direction.WEST), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack flint = new ItemStack(Items.FLINT_AND_STEEL);
        assertEquals(InteractionResult.SUCCESS, useOn(flint, CORNER.below(), Direction.UP));
        assertFilled(Direction.Axis.X, Blocks.NETHER_PORTAL);
        // Lighting a portal costs flint and steel one point of damage.
        assertEquals(1, flint.get(DataComponents.DAMAGE));

        // The lit portal stands while its frame does, whatever its colors, and goes with a frame block.
        level.setBlock(CORNER.relative(Direction.WEST), ModBlocks.COLORED_OBSIDIAN.get("blue").get().defaultBlockState(), Block.UPDATE_ALL);
        // CORNER.above(3) is the frame's top row; changing frame blocks for other obsidian kinds
        // keeps the portal.
        level.setBlock(CORNER.above(3), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
        assertFilled(Direction.Axis.X, Blocks.NETHER_PORTAL);
        // Removing a single frame block clears all six interior cells.
        level.setBlock(CORNER.relative(Direction.WEST), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) assertTrue(level.isEmptyBlock(CORNER.relative(Direction.EAST, i).above(j)));
        }

        BlockPos other = new BlockPos(-5, 64, 2);
        frame(other, Direction.Axis.Z, 2, 3, Blocks.OBSIDIAN);
        ItemStack charge = new ItemStack(Items.FIRE_CHARGE, 2);
        assertEquals(InteractionResult.SUCCESS, useOn(charge, other.below(), Direction.UP));
        // (-5, 66, 3) is the interior cell one south and two up from the second corner, the
        // top-right cell of a Z-axis frame.
        assertTrue(level.getBlockState(new BlockPos(-5, 66, 3)).is(Blocks.NETHER_PORTAL));
        assertEquals(Direction.Axis.Z, level.getBlockState(other).getValue(PortalBlock.AXIS));
        // The fire charge is used up: 2 → 1.
        assertEquals(1, charge.getCount());
    }

    @Test
    void magicalFlintLightsAFrameAsAnInactivePortal() {
        frame(CORNER, Direction.Axis.Z, 2, 3, red());
        ItemStack flint = new ItemStack(ModItems.MAGICAL_FLINT.get());
        useOn(flint, CORNER.below(), Direction.UP);
        assertFilled(Direction.Axis.Z, ModBlocks.INACTIVE_PORTAL.get());
        // The magical flint takes one point of damage, like flint and steel.
        assertEquals(1, flint.get(DataComponents.DAMAGE));
    }

    @Test
    void aFrameWithAGapLightsNothingAndEnchantedFireStays() {
        frame(CORNER, Direction.Axis.X, 2, 3, Blocks.OBSIDIAN);
        // Removes the right-hand frame block at i = 2, one up, leaving a gap.
        level.setBlock(CORNER.relative(Direction.EAST, 2).above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack flint = new ItemStack(Items.FLINT_AND_STEEL);
        useOn(flint, CORNER.below(), Direction.UP);
        assertTrue(level.isEmptyBlock(CORNER));
        // Zero damage shows the failed light cost the flint nothing.
        assertEquals(0, flint.get(DataComponents.DAMAGE));

        useOn(new ItemStack(ModItems.MAGICAL_FLINT.get()), CORNER.below(), Direction.UP);
        // With no closed frame, the magical flint only places enchanted fire in the cell it was
        // used on.
        assertTrue(level.getBlockState(CORNER).is(ModBlocks.ENCHANTED_FIRE.get()));
        assertTrue(level.isEmptyBlock(CORNER.above()));
    }

    @Test
    void bucketFillsAPoolThatMagicalFlintTurnsIntoInactiveFloorPortals() {
        ItemStack bucket = pool();
        assertEquals(1, bucket.getCount());
        assertTrue(isPoolWater(at(1, 1)));
        // at(6, 0) is (10, 64, 4), a lone cell with stone below and no walls around it.
        BlockPos lone = at(6, 0);
        level.setBlock(lone.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // With instabuild on, the bucket keeps its count of 1 after placing water.
        player.getAbilities().instabuild = true;
        useOn(bucket, lone.below(), Direction.UP);
        assertTrue(isPoolWater(lone));
        assertEquals(1, bucket.getCount());

        ItemStack empty = new ItemStack(Items.BUCKET);
        useOn(empty, lone.below(), Direction.UP);
        assertTrue(level.isEmptyBlock(lone));
        // The empty bucket picks up the lone source, and the same single bucket stays selected.
        assertTrue(player.getInventory().getSelected() == empty && empty.getCount() == 1);

        useOn(new ItemStack(ModItems.MAGICAL_FLINT.get()), POOL.below(), Direction.UP);
        // The floor portals appear only after two ticks, not at the moment of use.
        tick(2);
        for (BlockPos p : CELLS) {
            assertTrue(level.getBlockState(p).is(ModBlocks.INACTIVE_FLOOR_PORTAL.get()));
        }
    }

    @Test
    void anOpenPoolStaysWater() {
        pool();
        // at(0, -1) is the wall just north of POOL; removing it opens the pool, so lighting fails
        // and every source cell stays water.
        level.setBlock(at(0, -1), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(InteractionResult.FAIL, useOn(new ItemStack(ModItems.MAGICAL_FLINT.get()), POOL.below(), Direction.UP));
        assertTrue(isPoolWater(POOL) && isPoolWater(at(1, 1)));
    }
}
