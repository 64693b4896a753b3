// Stand-in for Minecraft's EquipmentSlot: the hand slots; not the real class.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
