package com.rallalin;

import com.rallalin.config.ModConfig;
import com.rallalin.logic.PortalTickHandler;
import com.rallalin.registry.ModItems;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod as the host runs it: loaded once with a client, then for each test a new server on a
 * fresh world folder with one player, and that player's client.
 */
public abstract class HostTest {
    @TempDir
    protected Path world;
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Minecraft client;

    @BeforeAll
    static void loadMod() {
        StandInHost.load(true);
    }

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(world);
        level = server.getLevel(Level.OVERWORLD);
        player = server.addPlayer("Tester");
        player.setPos(0.5, 64, 0.5);
        client = new Minecraft(player);
    }

    @AfterEach
    void resetConfig() {
        for (ModConfigSpec spec : List.of(ModConfig.SPEC, ModConfig.CLIENT_SPEC)) {
            spec.values.values().forEach(HostTest::reset);
        }
        PortalTickHandler.hubScreenOpen = false;
    }

    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    /** Runs n server ticks, each followed by a client tick. */
    protected void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            client.tick();
        }
    }

    /** The player uses the stack in the main hand on a face of the block at pos. */
    protected InteractionResult useOn(ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Vec3 hit = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        return player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }

    /**
     * Builds a frame around an interior of width x height cells whose bottom-left cell is at
     * corner, running east (axis X) or south (axis Z), in the player's level.
     */
    protected void frame(BlockPos corner, Direction.Axis axis, int width, int height, Block block) {
        Direction along = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        for (int i = -1; i <= width; i++) {
            for (int j = -1; j <= height; j++) {
                if (i == -1 || i == width || j == -1 || j == height) {
                    player.level().setBlock(corner.relative(along, i).above(j), block.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    /** A 2x3 obsidian frame (axis X) round corner, lit with the magical flint as an inactive portal. */
    protected void inactivePortal(BlockPos corner) {
        frame(corner, Direction.Axis.X, 2, 3, Blocks.OBSIDIAN);
        useOn(new ItemStack(ModItems.MAGICAL_FLINT.get()), corner.below(), Direction.UP);
    }

    /** The text of the last overlay message the player got. */
    protected String lastMessage() {
        return player.overlayMessages.get(player.overlayMessages.size() - 1).getString();
    }
}
