// Stand-in for the recipe viewer's IRecipeRegistration: takes a plugin's info pages; not the real interface.
package mezz.jei.api.registration;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.network.chat.Component;

public interface IRecipeRegistration {
    <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... lines);
}
