// Stand-in for Minecraft's SpriteSet: the sprites of a particle type; not the real class.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    TextureAtlasSprite first();
}
