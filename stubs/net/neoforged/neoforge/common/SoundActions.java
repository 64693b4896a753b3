// Stand-in for NeoForge's SoundActions: the bucket sound slots the mod names; not the real class.
package net.neoforged.neoforge.common;

public final class SoundActions {
    public static final SoundAction BUCKET_FILL = new SoundAction("bucket_fill");
    public static final SoundAction BUCKET_EMPTY = new SoundAction("bucket_empty");
}
