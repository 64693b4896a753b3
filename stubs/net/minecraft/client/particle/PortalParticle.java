// Stand-in for Minecraft's PortalParticle: a particle drawn with one sprite; not the real class.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class PortalParticle extends Particle {
    public final TextureAtlasSprite sprite;

    protected PortalParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, TextureAtlasSprite sprite) {
        super(level, x, y, z, xd, yd, zd);
        this.sprite = sprite;
    }
}
