// Stand-in for NeoForge's IClientFluidTypeExtensions: a fluid type's textures and tint for the client; not the real class.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.fluids.FluidType;

public interface IClientFluidTypeExtensions {
    /** The extensions registered for the type, or null. */
    static IClientFluidTypeExtensions of(FluidType type) {
        return RegisterClientExtensionsEvent.FLUID_TYPES.get(type);
    }

    Identifier getStillTexture();

    Identifier getFlowingTexture();

    Identifier getOverlayTexture();

    Identifier getRenderOverlayTexture(Minecraft minecraft);

    int getTintColor();
}
