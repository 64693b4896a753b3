// Stand-in for the recipe viewer's IIngredientType: a kind of ingredient, known by identity; not the real interface.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
