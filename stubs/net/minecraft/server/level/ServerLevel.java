// Stand-in for Minecraft's ServerLevel: a level of the server that runs scheduled block ticks and entities; not the real class.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Calls entityInside only for the block at each entity's position, unlike Minecraft, where moving
 * an entity applies every block its box touches. Due scheduled ticks run in list order rather than
 * by time and priority.
 */
public class ServerLevel extends Level {
    private record Tick(BlockPos pos, Block block, long due) {
    }

    private static final InsideBlockEffectApplier APPLIER = new InsideBlockEffectApplier() {
    };
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<Tick> ticks = new ArrayList<>();
    private long time;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        ticks.add(new Tick(pos, block, time + delay));
    }

    // Due block ticks first, then each entity: the block it stands in, then its own tick.
    public void tick() {
        time++;
        List<Tick> due = new ArrayList<>();
        ticks.removeIf(t -> t.due <= time && due.add(t));
        for (Tick t : due) {
            BlockState state = getBlockState(t.pos);
            if (state.is(t.block)) t.block.tick(state, this, t.pos, random);
        }
        for (Entity e : new ArrayList<>(entities())) {
            if (e.level != this) continue;
            BlockPos pos = e.blockPosition();
            BlockState state = getBlockState(pos);
            state.getBlock().entityInside(state, this, pos, e, APPLIER, true);
            e.tick();
        }
    }
}
