/*
 * Extends the loader's fluid type with five fixed render values: still, flowing and overlay
 * textures, a screen overlay texture and a tint color. They are set once in the constructor and
 * only read back through getters, which the client extension registration forwards to the
 * renderer.
 */
package com.rallalin.fluids;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.fluids.FluidType;

/** A fluid type that keeps its textures and tint for the client's fluid rendering. */
public class BaseFluidType extends FluidType {
    private final Identifier stillTexture;
    private final Identifier flowingTexture;
    private final Identifier overlayTexture;
    private final Identifier renderOverlayTexture;
    private final int tintColor;

    public BaseFluidType(Identifier stillTexture, Identifier flowingTexture, Identifier overlayTexture,
                         Identifier renderOverlayTexture, int tintColor, FluidType.Properties properties) {
        // The loader properties go to the parent unchanged; only the render values are kept in
        // this class.
        super(properties);
        this.stillTexture = stillTexture;
        this.flowingTexture = flowingTexture;
        this.overlayTexture = overlayTexture;
        this.renderOverlayTexture = renderOverlayTexture;
        this.tintColor = tintColor;
    }

    public Identifier getStillTexture() { return stillTexture; }
    public Identifier getFlowingTexture() { return flowingTexture; }
    public Identifier getOverlayTexture() { return overlayTexture; }
    public Identifier getRenderOverlayTexture() { return renderOverlayTexture; }
    public int getTintColor() { return tintColor; }
}
