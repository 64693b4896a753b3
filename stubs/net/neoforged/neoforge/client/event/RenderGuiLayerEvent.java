// Stand-in for NeoForge's RenderGuiLayerEvent: posted around the drawing of a GUI layer; not the real class.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    private final Identifier name;
    private final GuiGraphicsExtractor guiGraphics;
    private final DeltaTracker partialTick;

    protected RenderGuiLayerEvent(Identifier name, GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) {
        this.name = name;
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
    }

    public Identifier getName() {
        return name;
    }

    public GuiGraphicsExtractor getGuiGraphics() {
        return guiGraphics;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(Identifier name, GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) {
            super(name, guiGraphics, partialTick);
        }
    }

    public static class Post extends RenderGuiLayerEvent {
        public Post(Identifier name, GuiGraphicsExtractor guiGraphics, DeltaTracker partialTick) {
            super(name, guiGraphics, partialTick);
        }
    }
}
