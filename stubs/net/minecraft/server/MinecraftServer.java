// Stand-in for Minecraft's MinecraftServer: three levels on a world folder, players, ticking and saving; not the real class.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/**
 * Builds its three levels itself and adds players directly by name, unlike Minecraft's server,
 * which loads levels from the world and takes players in through logins. tickServer only advances
 * the count and ticks each level.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private RecipeManager recipeManager;
    private int tickCount;

    // The overworld's data goes to <world>/data, another level's to <world>/dimensions/<ns>/<path>/data.
    public MinecraftServer(Path worldDir) {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            Path dir = key == Level.OVERWORLD ? worldDir
                    : worldDir.resolve("dimensions/" + key.identifier().toString().replace(':', '/'));
            levels.put(key, new ServerLevel(this, key, dir.resolve("data")));
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public void tickServer() {
        tickCount++;
        levels.values().forEach(ServerLevel::tick);
    }

    public int getTickCount() { return tickCount; }

    public void saveAll() {
        levels.values().forEach(l -> l.getDataStorage().save());
    }

    public List<ServerPlayer> players() { return players; }

    public ServerPlayer addPlayer(String name) {
        ServerLevel overworld = getLevel(Level.OVERWORLD);
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        players.add(player);
        overworld.addFreshEntity(player);
        return player;
    }

    public RecipeManager getRecipeManager() {
        if (recipeManager == null) recipeManager = new RecipeManager();
        return recipeManager;
    }
}
