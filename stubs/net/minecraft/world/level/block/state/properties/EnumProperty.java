// Stand-in for Minecraft's EnumProperty: a property over enum values; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class EnumProperty<E extends Enum<E>> extends Property<E> {
    public EnumProperty(String name, List<E> values) {
        super(name, values);
    }
}
