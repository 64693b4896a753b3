// Stand-in for Minecraft's Mth: the math helper the mod calls; not the real class.
package net.minecraft.util;

public class Mth {
    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }
}
