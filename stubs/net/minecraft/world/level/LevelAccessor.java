// Stand-in for Minecraft's LevelAccessor: a level that can be written and schedule ticks; not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
