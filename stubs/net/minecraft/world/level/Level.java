// Stand-in for Minecraft's Level: a block map with block entities, entities, and recorded sounds, level events and explosions; not the real class.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public abstract class Level implements LevelAccessor {
    private static final ResourceKey<? extends Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC =
            Identifier.CODEC.xmap(id -> ResourceKey.create(DIMENSION, id), ResourceKey::identifier);
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public record Sound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record Event(int type, BlockPos pos, int data) {
    }

    public record Explosion(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
    }

    public enum ExplosionInteraction {
        BLOCK
    }

    public final List<Sound> sounds = new ArrayList<>();
    public final List<Event> levelEvents = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public boolean isClientSide() { return clientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public RandomSource getRandom() { return random; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    // The world has no chunks: every position within the build height is loaded.
    public boolean isLoaded(BlockPos pos) { return pos.getY() >= -64 && pos.getY() < 320; }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        BlockEntity oldBe = blockEntities.get(pos);
        if (oldBe != null && !state.is(old.getBlock())) {
            oldBe.preRemoveSideEffects(pos, old);
            blockEntities.remove(pos);
        }
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock eb && !blockEntities.containsKey(pos)) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        }
        state.getBlock().onPlace(state, this, pos, old, false);
        // Only UPDATE_KNOWN_SHAPE is read here: neighbours never get neighborChanged, and shape
        // updates recurse without the depth limit that the real level applies.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n);
                BlockState updated = ns.getBlock().updateShape(ns, this, this, n, d.getOpposite(), pos, state, random);
                if (!updated.equals(ns)) setBlock(n, updated, flags & ~1);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored, whereas the real level adds its moved-by-piston flag when it is
        // true.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    // Block ticks run on the server only; ServerLevel keeps them.
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    public List<Entity> entities() { return entities; }

    /**
     * This always returns true and never checks for a duplicate entity, while the real server
     * level can refuse an entity.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.level = this;
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(x, y, z, sound, source, volume, pitch));
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        // This records the sound even on a server level, where the real method does nothing, and
        // it ignores delayed.
        sounds.add(new Sound(x, y, z, sound, source, volume, pitch));
    }

    // A server level draws nothing; ClientLevel hands particles to its particle engine.
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // The explosion is only recorded, so no block breaks and no entity is hurt.
        explosions.add(new Explosion(source, x, y, z, radius, interaction));
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvents.add(new Event(type, pos, data));
    }
}
