// Stand-in for Minecraft's BaseEntityBlock: a block that has a block entity; not the real class.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }
}
