// Stand-in for Minecraft's TextureAtlasSprite: a sprite known by its texture name; not the real class.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier name) {
    public static final Identifier MISSING = Identifier.withDefaultNamespace("missingno");

    /** Host: the sprite of assets/<ns>/textures/<folder><path>.png, or the missing sprite when there is no such file. */
    public static TextureAtlasSprite of(Identifier texture, String folder) {
        String file = "assets/" + texture.getNamespace() + "/textures/" + folder + texture.getPath() + ".png";
        return new TextureAtlasSprite(TextureAtlasSprite.class.getClassLoader().getResource(file) == null ? MISSING : texture);
    }
}
