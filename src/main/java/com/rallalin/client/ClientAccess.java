/*
 * Static entry points that open this mod's client screens. Opening the selection screen first sets
 * PortalTickHandler.hubScreenOpen, which PortalSelectionScreen clears when it closes or is
 * removed.
 */
package com.rallalin.client;

import com.rallalin.logic.PortalTickHandler;
import com.rallalin.network.ModPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Opens the mod's client-only screens.
 */
public class ClientAccess {

    public static void openNamingScreen(BlockPos pos, String currentName, boolean currentShowName) {
        Minecraft.getInstance().setScreen(new PortalNamingScreen(pos, currentName, currentShowName));
    }

    public static void openSelectionScreen(ModPackets.OpenSelectionPayload packet) {
        PortalTickHandler.hubScreenOpen = true;
        Minecraft.getInstance().setScreen(new PortalSelectionScreen(packet));
    }
}
