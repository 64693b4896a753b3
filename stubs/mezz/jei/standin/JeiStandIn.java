// Stand-in for the recipe viewer's runtime: finds @JeiPlugin classes under a package, runs them and records their info pages and hidden ingredients; not the real viewer.
package mezz.jei.standin;

import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.network.chat.Component;

public class JeiStandIn implements IRecipeRegistration, IJeiRuntime, IIngredientManager {
    public record Info(Object ingredient, IIngredientType<?> type, List<Component> lines) {
    }

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final List<Info> infos = new ArrayList<>();
    public final Map<IIngredientType<?>, List<Object>> hidden = new LinkedHashMap<>();

    /** Finds and constructs the plugins under the package, then calls registerRecipes and onRuntimeAvailable. */
    public static JeiStandIn run(String pkg) throws Exception {
        JeiStandIn jei = new JeiStandIn();
        ClassLoader loader = JeiStandIn.class.getClassLoader();
        String dir = pkg.replace('.', '/');
        // Plugins are found only by walking this package on the class path; JEI on NeoForge finds
        // @JeiPlugin classes through the mod loader's annotation scan data.
        for (URL url : Collections.list(loader.getResources(dir))) {
            Path root = url.getProtocol().equals("jar")
                    ? FileSystems.newFileSystem(Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI())).getPath(dir)
                    : Path.of(url.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                    if (!name.endsWith(".class")) continue;
                    Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, loader);
                    if (c.isAnnotationPresent(JeiPlugin.class)) jei.plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
                }
            }
        }
        for (IModPlugin plugin : jei.plugins) plugin.registerRecipes(jei);
        for (IModPlugin plugin : jei.plugins) plugin.onRuntimeAvailable(jei);
        return jei;
    }

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... lines) {
        infos.add(new Info(ingredient, type, List.of(lines)));
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public <T> void removeIngredientsAtRuntime(IIngredientType<T> type, Collection<T> ingredients) {
        // Only records the ingredients per type; nothing is removed from any list, unlike JEI,
        // which hides them from its ingredient list.
        hidden.computeIfAbsent(type, t -> new ArrayList<>()).addAll(ingredients);
    }
}
