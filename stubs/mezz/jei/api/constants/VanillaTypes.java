// Stand-in for the recipe viewer's VanillaTypes: the item stack ingredient type; not the real class.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

public class VanillaTypes {
    public static final IIngredientType<ItemStack> ITEM_STACK = new IIngredientType<>() {
    };
}
