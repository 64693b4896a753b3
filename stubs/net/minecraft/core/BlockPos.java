// Stand-in for Minecraft's BlockPos: an immutable block position; not the real class.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record BlockPos(int x, int y, int z) {
    /**
     * Mapping a list with fewer than three ints throws here and extra entries are dropped, while
     * the real codec needs exactly three ints and reports any other count as a decode error.
     */
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf()
            .xmap(l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> List.of(p.x, p.y, p.z));
    public static final StreamCodec<FriendlyByteBuf, BlockPos> STREAM_CODEC =
            StreamCodec.of(FriendlyByteBuf::writeBlockPos, FriendlyByteBuf::readBlockPos);

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    // x and z in 26 bits each, y in the low 12.
    public long asLong() {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public static BlockPos of(long l) {
        return new BlockPos((int) (l >> 38), (int) (l << 52 >> 52), (int) (l << 26 >> 38));
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public BlockPos relative(Direction d, int n) {
        return new BlockPos(x + d.x * n, y + d.y * n, z + d.z * n);
    }

    public BlockPos relative(Direction d) { return relative(d, 1); }
    public BlockPos above() { return above(1); }
    public BlockPos above(int n) { return relative(Direction.UP, n); }
    public BlockPos below() { return relative(Direction.DOWN, 1); }

    public int distManhattan(BlockPos o) {
        return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z);
    }

    public double distSqr(BlockPos o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
