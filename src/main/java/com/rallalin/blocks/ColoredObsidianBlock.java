package com.rallalin.blocks;

import net.minecraft.world.level.block.Block;

/** Obsidian in one of the 16 dye colors; it frames portals like plain obsidian. */
public class ColoredObsidianBlock extends Block {
    public ColoredObsidianBlock(Properties properties) {
        super(properties);
    }
}
