// Stand-in for Minecraft's BlockStateModel: holds the block's particle sprite only; not the real class.
package net.minecraft.client.renderer.block.dispatch;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public record BlockStateModel(Material particleMaterial) {
    public record Material(TextureAtlasSprite sprite) {
    }
}
