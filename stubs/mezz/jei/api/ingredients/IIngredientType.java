// Stand-in for the recipe viewer's IIngredientType: a kind of ingredient, known by its class; not the real interface.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
