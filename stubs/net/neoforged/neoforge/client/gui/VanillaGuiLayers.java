// Stand-in for NeoForge's VanillaGuiLayers: the name of the camera overlays layer; not the real class.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public class VanillaGuiLayers {
    public static final Identifier CAMERA_OVERLAYS = Identifier.withDefaultNamespace("camera_overlays");
}
