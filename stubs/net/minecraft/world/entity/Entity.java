// Stand-in for Minecraft's Entity: a position in a level with rotation, portal cooldown and dimension travel; movement physics are not rebuilt; not the real class.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.portal.TeleportTransition;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;

/**
 * Portal state here is only a cooldown count and a flag that tick clears, unlike Minecraft, where
 * time spent in a portal builds toward a transition.
 */
public class Entity {
    public Level level;
    public double x, y, z;
    public float yRot, xRot;
    public int portalCooldown;
    public boolean insidePortalThisTick;
    private final UUID uuid = UUID.randomUUID();

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public UUID getUUID() { return uuid; }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    // Nothing rides anything in the stand-in.
    public boolean isPassenger() { return false; }

    public boolean isVehicle() { return false; }

    public boolean canUsePortal(boolean allowPassengers) { return allowPassengers || !isPassenger(); }

    public boolean isOnPortalCooldown() { return portalCooldown > 0; }

    public void setPortalCooldown() { portalCooldown = getDimensionChangingDelay(); }

    protected int getDimensionChangingDelay() { return 300; }

    public void setAsInsidePortal(Portal portal, BlockPos pos) { insidePortalThisTick = true; }

    // Another level: NeoForge may cancel the travel (null); else the entity moves between the levels' lists.
    public Entity teleport(TeleportTransition t) {
        // Keeps this same instance when the level changes, unlike Minecraft, which recreates a
        // non-player entity in the new level and returns the copy.
        ServerLevel to = t.newLevel();
        if (to != level) {
            if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, to.dimension())).isCanceled()) return null;
            level.removeEntity(this);
            to.addFreshEntity(this);
        }
        setPos(t.position().x, t.position().y, t.position().z);
        yRot = t.yRot();
        xRot = t.xRot();
        t.postTeleportTransition().onTransition(this);
        return this;
    }

    public void tick() {
        if (portalCooldown > 0) portalCooldown--;
        insidePortalThisTick = false;
    }
}
