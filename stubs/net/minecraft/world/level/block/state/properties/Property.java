// Stand-in for Minecraft's Property: a block state property and its possible values; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class Property<T> {
    private final List<T> values;

    public Property(List<T> values) {
        this.values = values;
    }

    public List<T> getPossibleValues() { return values; }
}
