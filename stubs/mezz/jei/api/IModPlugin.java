// Stand-in for the recipe viewer's IModPlugin: what a plugin is called with; not the real interface.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();

    void registerRecipes(IRecipeRegistration registration);

    void onRuntimeAvailable(IJeiRuntime runtime);
}
