// Stand-in for the recipe viewer's IJeiRuntime: the running viewer handed to plugins; not the real interface.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
