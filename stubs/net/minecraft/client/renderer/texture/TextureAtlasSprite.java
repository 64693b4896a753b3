// Stand-in for Minecraft's TextureAtlasSprite: a sprite known by its texture name; not the real class.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier name) {
}
