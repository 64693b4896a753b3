// Stand-in for the recipe viewer's NeoForgeTypes: the fluid stack ingredient type; not the real class.
package mezz.jei.api.neoforge;

import mezz.jei.api.ingredients.IIngredientType;
import net.neoforged.neoforge.fluids.FluidStack;

public class NeoForgeTypes {
    public static final IIngredientType<FluidStack> FLUID_STACK = new IIngredientType<>() {
    };
}
