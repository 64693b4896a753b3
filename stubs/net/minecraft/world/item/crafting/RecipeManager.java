// Stand-in for Minecraft's RecipeManager: reads data/<ns>/recipe/*.json through the registered serializers and crafts; not the real class.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    /** Reads every recipe file on the classpath, from directories and jars. */
    public RecipeManager() {
        try {
            Enumeration<URL> roots = RecipeManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    String path = url.getPath();
                    try (FileSystem fs = FileSystems.newFileSystem(Path.of(new URI(path.substring(0, path.indexOf("!/")))))) {
                        read(fs.getPath("data"));
                    }
                } else {
                    read(Path.of(url.toURI()));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot read recipes", e);
        }
    }

    private void read(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.sorted().toList()) {
                Path rel = root.relativize(file);
                if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("recipe") || !file.toString().endsWith(".json")) {
                    continue;
                }
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                // A type with no registered serializer is skipped without any message, while the
                // real recipe manager reports such a file as one it could not parse.
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.get("type").getAsString()));
                if (serializer != null) {
                    recipes.add(serializer.codec().decode(json));
                }
            }
        }
    }

    /** The first matching crafting recipe's result, or EMPTY. */
    public ItemStack craft(CraftingInput input, Level level) {
        for (Recipe<?> recipe : recipes) {
            // Only crafting recipes are tried, in sorted file-path order, and the first match
            // wins; vanilla looks recipes up by recipe type and returns an optional recipe holder
            // rather than an assembled stack.
            if (recipe instanceof CraftingRecipe crafting && crafting.matches(input, level)) {
                return crafting.assemble(input);
            }
        }
        return ItemStack.EMPTY;
    }
}
