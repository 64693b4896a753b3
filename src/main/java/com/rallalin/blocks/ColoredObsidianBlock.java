package com.rallalin.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Obsidian in one of the 16 dye colors; it frames portals like plain obsidian. */
public class ColoredObsidianBlock extends Block {
    public ColoredObsidianBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isPortalFrame(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }
}
