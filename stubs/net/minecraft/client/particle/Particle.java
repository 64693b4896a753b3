// Stand-in for Minecraft's Particle: position, speed and color of a spawned particle, nothing is drawn; not the real class.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    public double x, y, z, xd, yd, zd;
    public float rCol = 1, gCol = 1, bCol = 1;

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }
}
