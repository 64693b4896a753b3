// Stand-in for Minecraft's Property: a block state property and its possible values; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class Property<T> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() { return name; }

    public List<T> getPossibleValues() { return values; }
}
