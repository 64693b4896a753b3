// Stand-in for Minecraft's Abilities: a player's game-mode abilities (creative building); not the real class.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
