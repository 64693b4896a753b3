// Stand-in for Minecraft's BlockStateProperties: the property the mod uses; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS =
            new EnumProperty<>("axis", List.of(Direction.Axis.X, Direction.Axis.Z));
}
