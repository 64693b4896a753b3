// Stand-in for Minecraft's MobEffects: the effects the mod names; not the real class.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect NAUSEA = new MobEffect("nausea");
}
