// Stand-in for Minecraft's BlockState: a block with its property values; not the real class.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block block, Map<Property<?>, Object> values) {
    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    /**
     * getValue gives null for a property the block lacks, and setValue adds it, whereas vanilla
     * throws in both cases.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) { return (T) values.get(property); }

    public <T> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Object> m = new HashMap<>(values);
        m.put(property, value);
        return new BlockState(block, m);
    }

    public boolean isAir() { return block == Blocks.AIR; }

    public boolean canBeReplaced() { return block.properties.replaceable; }

    public FluidState getFluidState() { return block.getFluidState(this); }
}
