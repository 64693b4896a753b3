/*
 * An item used on an active wall or floor portal. Sneaking, it gathers the portal's current name
 * and show-name flag from PortalLinkManager on the server and sends an OpenNamingPayload so the
 * client can open a naming screen. Otherwise it consumes one of these keys, unless the player is
 * in creative, and gives an activation key of the portal's color carrying the portal's id. Both
 * branches report success on each side, and any other target passes.
 */
package com.rallalin.items;

import com.rallalin.blocks.FloorPortalBlock;
import com.rallalin.blocks.PortalBlock;
import com.rallalin.blocks.PortalBlockEntity;
import com.rallalin.logic.PortalLinkManager;
import com.rallalin.network.ModPackets;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModItems;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class UniversalKeyItem extends Item {

    public UniversalKeyItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        Player player = context.getPlayer();

        boolean isActivePortal = (state.getBlock() instanceof PortalBlock pb && !pb.isInactive()) ||
                                 (state.getBlock() instanceof FloorPortalBlock fb && !fb.isInactive());

        // A click with no player, or on an inactive or non-portal block, falls through to PASS.
        if (isActivePortal && player != null) {
            if (player.isCrouching()) {
                // Open name GUI — server collects current name and sends to client.
                if (!level.isClientSide()) {
                    // The packet can only be sent to a ServerPlayer, so other player types get no
                    // screen.
                    if (level.getBlockEntity(pos) instanceof PortalBlockEntity portalBE &&
                            player instanceof ServerPlayer serverPlayer) {
                        UUID portalId = portalBE.getPortalId();
                        if (portalId != null) {
                            // Find current portal name from the manager.
                            String currentName = "";
                            boolean showName = false;
                            List<PortalLinkManager.PortalInfo> infos =
                                    PortalLinkManager.get(serverPlayer.level()).getPortals(portalId);
                            // Several portals can share one id, so the entry is chosen by matching
                            // its block position against this block entity's portal origin.
                            for (var info : infos) {
                                if (info.globalPos.pos().equals(portalBE.getPortalOrigin())) {
                                    currentName = info.name;
                                    showName = info.showName;
                                    break;
                                }
                            }

                            // When the block entity has no origin, the clicked position is sent
                            // instead.
                            BlockPos origin = portalBE.getPortalOrigin() != null ? portalBE.getPortalOrigin() : pos;
                            ModPackets.sendToPlayer(serverPlayer,
                                    new ModPackets.OpenNamingPayload(origin, currentName, showName));
                        }
                    }
                }
                return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
            } else {
                if (!level.isClientSide()) {
                    if (level.getBlockEntity(pos) instanceof PortalBlockEntity portalBE) {
                        UUID portalId = portalBE.getPortalId();
                        String colorName = portalBE.getColor();

                        if (portalId != null) {
                            // A color with no activation key registered leaves the held item
                            // untouched and shows no message, though the click still reports
                            // success.
                            if (ModItems.ACTIVATION_KEYS.containsKey(colorName)) {
                                ItemStack universalKeyStack = context.getItemInHand();
                                // Creative players keep the universal key and still receive the
                                // colored key.
                                if (!player.getAbilities().instabuild) {
                                    universalKeyStack.shrink(1);
                                }
                                
                                ItemStack newKey = new ItemStack(ModItems.ACTIVATION_KEYS.get(colorName).get(), 1);
                                newKey.set(ModDataComponents.PORTAL_ID.get(), portalId);
                                
                                // A full inventory drops the new key at the player.
                                if (!player.getInventory().add(newKey)) {
                                    player.drop(newKey, false);
                                }
                                
                                level.playSound(null, pos, SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.BLOCKS, 1.0F, 1.0F);
                                player.sendOverlayMessage(Component.translatable("message.rallalin.id_copied").withStyle(ChatFormatting.GREEN));
                            }
                        }
                    }
                }
                return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag flag) {
        // The tooltip is the same for every stack, because this item reads no id or other
        // component.
        builder.accept(Component.translatable("item.rallalin.universal_key.tooltip.empty"));
        builder.accept(Component.translatable("item.rallalin.universal_key.tooltip.help"));
    }
}
