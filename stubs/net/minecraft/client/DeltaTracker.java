// Stand-in for Minecraft's DeltaTracker: carries the frame's partial tick; not the real class.
package net.minecraft.client;

public record DeltaTracker(float partialTick) {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
