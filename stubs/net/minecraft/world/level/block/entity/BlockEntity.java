// Stand-in for Minecraft's BlockEntity: data kept at one block, saved and loaded through ValueOutput/ValueInput; not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BlockEntity {
    protected Level level;
    private final BlockPos pos;
    private final BlockState state;

    /**
     * The type is ignored, so nothing checks that it accepts the state; vanilla's constructor
     * throws for such a state.
     */
    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getBlockPos() { return pos; }

    public BlockState getBlockState() { return state; }

    public void setLevel(Level level) { this.level = level; }

    // Chunks are not saved here, so there is nothing to mark.
    public void setChanged() {
    }

    protected void loadAdditional(ValueInput input) {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    /**
     * Vanilla's default update tag is empty, but this one carries everything saveAdditional
     * writes.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.create();
        saveAdditional(output);
        return output.buildResult();
    }

    public final void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }
}
