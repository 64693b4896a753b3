// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays; not the real class.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Holds only eight sounds, unlike Minecraft's class, which defines hundreds and registers them.
 */
public class SoundEvents {
    public static final SoundEvent BUCKET_FILL = of("item.bucket.fill");
    public static final SoundEvent BUCKET_EMPTY = of("item.bucket.empty");
    public static final SoundEvent ILLUSIONER_MIRROR_MOVE = of("entity.illusioner.mirror_move");
    public static final SoundEvent END_PORTAL_FRAME_FILL = of("block.end_portal_frame.fill");
    public static final SoundEvent PORTAL_TRAVEL = of("block.portal.travel");
    public static final SoundEvent PORTAL_AMBIENT = of("block.portal.ambient");
    public static final SoundEvent FLINTANDSTEEL_USE = of("item.flintandsteel.use");
    public static final SoundEvent BOTTLE_FILL = of("item.bottle.fill");

    private static SoundEvent of(String name) {
        return new SoundEvent(Identifier.withDefaultNamespace(name));
    }
}
