/*
 * Stores one portal block's data: name, UUID, color, show-name flag and the shared area origin.
 * Each setter marks the entity changed so the data is saved. Saving and loading use named keys,
 * with the ID and origin written only when set. The full data is sent to clients as the update tag
 * and packet. On server-side removal with an ID and origin, the origin's entry is removed from
 * PortalLinkManager.
 */
package com.rallalin.blocks;

import com.rallalin.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity for portal blocks storing portal name and UUID.
 */
public class PortalBlockEntity extends BlockEntity {
    private String portalName = "";
    private UUID portalId = null;
    /**
     * Stays gray until setColor runs; newBlockEntity sets it right after construction.
     */
    private String color = "gray";
    private boolean showNameOnTeleport = false;
    /**
     * Null means no origin has been assigned, and it is then neither saved nor used for
     * unregistering.
     */
    private BlockPos portalOrigin = null;

    public PortalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PORTAL.get(), pos, state);
    }

    public void setPortalName(String name) {
        this.portalName = name;
        setChanged();
    }

    public String getPortalName() {
        return portalName;
    }

    public void setPortalId(UUID id) {
        this.portalId = id;
        setChanged();
    }

    public UUID getPortalId() {
        return portalId;
    }

    public void setColor(String color) {
        this.color = color;
        setChanged();
    }

    public String getColor() {
        return color;
    }

    public void setShowNameOnTeleport(boolean showName) {
        this.showNameOnTeleport = showName;
        setChanged();
    }

    public boolean isShowNameOnTeleport() {
        return showNameOnTeleport;
    }

    public void setPortalOrigin(BlockPos origin) {
        this.portalOrigin = origin;
        setChanged();
    }

    public BlockPos getPortalOrigin() {
        return portalOrigin;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        portalName = input.getStringOr("PortalName", "");
        // A missing ID tag leaves the field as it is, which is null on a fresh entity.
        input.read("PortalId", net.minecraft.core.UUIDUtil.CODEC).ifPresent(id -> portalId = id);
        color = input.getStringOr("Color", "gray");
        showNameOnTeleport = input.getBooleanOr("ShowName", false);
        int ox = input.getIntOr("OriginX", Integer.MIN_VALUE);
        // Integer.MIN_VALUE marks an absent OriginX, so the origin stays null. Missing Y or Z
        // values default to 0.
        if (ox != Integer.MIN_VALUE) {
            portalOrigin = new BlockPos(ox, input.getIntOr("OriginY", 0), input.getIntOr("OriginZ", 0));
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putString("PortalName", portalName);
        // A null ID writes no PortalId tag at all.
        if (portalId != null) output.store("PortalId", net.minecraft.core.UUIDUtil.CODEC, portalId);
        output.putString("Color", color);
        output.putBoolean("ShowName", showNameOnTeleport);
        if (portalOrigin != null) {
            output.putInt("OriginX", portalOrigin.getX());
            output.putInt("OriginY", portalOrigin.getY());
            output.putInt("OriginZ", portalOrigin.getZ());
        }
    }

    /**
     * Called before the block entity is removed from the world.
     * Unregisters this portal from the world saved data.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Nothing is unregistered without a server level, an ID and an origin. The entry is found
        // by origin and dimension, so every block of one area asks to remove the same entry.
        if (level instanceof ServerLevel serverLevel && portalId != null) {
            BlockPos origin = getPortalOrigin();
            if (origin != null) {
                com.rallalin.logic.PortalLinkManager.get(serverLevel).removePortal(origin, serverLevel.dimension());
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the full saved data, including color, ID and origin, without
        // metadata.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from this entity's update tag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
