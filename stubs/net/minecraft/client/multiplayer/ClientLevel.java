// Stand-in for Minecraft's ClientLevel: the client's view of a server level, reading its blocks and block entities; particles go to the particle engine; not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public final ServerLevel serverLevel;
    private final ParticleEngine particleEngine;

    public ClientLevel(ServerLevel serverLevel, ParticleEngine particleEngine) {
        super(serverLevel.dimension(), true);
        this.serverLevel = serverLevel;
        this.particleEngine = particleEngine;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return serverLevel.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return serverLevel.getBlockEntity(pos);
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particleEngine.createParticle(options, this, x, y, z, dx, dy, dz, getRandom());
    }
}
