/*
 * A drinkable teleporter whose stack may carry a portal ID. Clicking an active portal block on the
 * server replaces one vial with a new vial of that portal's color, holding the portal's ID.
 * Drinking a charged vial for 32 ticks teleports a server player to a randomly chosen portal
 * registered under that ID. The finished stack is always passed to PortalVialItem.returnBottle.
 */
package com.rallalin.items;

import com.rallalin.blocks.PortalBlock;
import com.rallalin.registry.ModDataComponents;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

/**
 * A portal vial that can be "charged" with a portal's UUID.
 * <p>
 * - Drinking it teleports the player to a random linked destination portal,
 *   then returns the bottle.
 * - Right-clicking on an active portal charges it with that portal's ID,
 *   transforming the vial into the vial of the portal's color.
 */
public class ColoredPortalVialItem extends Item {
    /**
     * Stored per item, but the charging step never compares it with the portal's color.
     */
    private final String colorName;

    public ColoredPortalVialItem(String color, Properties properties) {
        super(properties);
        this.colorName = color;
    }

    public String getColorName() {
        return this.colorName;
    }

    // ======================== INTERACTION ========================

    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.level.Level level = context.getLevel();
        net.minecraft.core.BlockPos pos = context.getClickedPos();
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        net.minecraft.world.entity.player.Player player = context.getPlayer();

        // Without a player there is no inventory or message target, so the click falls through to
        // normal handling.
        if (player == null) {
            return net.minecraft.world.InteractionResult.PASS;
        }

        // Click on an active portal: re-charge with that portal's ID
        boolean isActivePortal = (state.getBlock() instanceof com.rallalin.blocks.PortalBlock pb
                && !pb.isInactive())
                || (state.getBlock() instanceof com.rallalin.blocks.FloorPortalBlock fb && !fb.isInactive());
        // The client reports success with no side effects, and the server performs the swap. A
        // portal without an ID, or whose color maps to no vial, also reports success but changes
        // nothing.
        if (isActivePortal) {
            if (!level.isClientSide()
                    && level.getBlockEntity(pos) instanceof com.rallalin.blocks.PortalBlockEntity portalBE) {
                String color = portalBE.getColor();
                UUID portalId = portalBE.getPortalId();
                if (portalId != null) {
                    net.minecraft.world.item.ItemStack inHand = context.getItemInHand();

                    // Transform into the charged version of the portal's color
                    net.minecraft.world.item.ItemStack newVial = null;
                    // Gray resolves to its own registered vial instead of going through the
                    // colored-vial map.
                    if (color.equals("gray")) {
                        newVial = new net.minecraft.world.item.ItemStack(
                                com.rallalin.registry.ModItems.GRAY_PORTAL_VIAL.get());
                    } else if (com.rallalin.registry.ModItems.COLORED_PORTAL_VIALS.containsKey(color)) {
                        newVial = new net.minecraft.world.item.ItemStack(
                                com.rallalin.registry.ModItems.COLORED_PORTAL_VIALS.get(color).get());
                    }

                    // A vial of the same color is swapped for a fresh stack as well. Only the
                    // portal ID is set on the new stack, which goes into the inventory or is
                    // dropped at the player's feet if the inventory is full.
                    if (newVial != null) {
                        newVial.set(ModDataComponents.PORTAL_ID.get(), portalId);

                        // Creative players keep the held vial and also receive the charged one.
                        if (!player.getAbilities().instabuild) {
                            inHand.shrink(1);
                        }
                        if (!player.getInventory().add(newVial)) {
                            player.drop(newVial, false);
                        }

                        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.BOTTLE_FILL,
                                net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
                        player.sendOverlayMessage(Component.translatable(
                                "message.rallalin.vial_charged"));
                    }
                }
            }
            return level.isClientSide() ? net.minecraft.world.InteractionResult.SUCCESS
                    : net.minecraft.world.InteractionResult.SUCCESS_SERVER;
        }

        return net.minecraft.world.InteractionResult.PASS;
    }

    @Override
    public net.minecraft.world.InteractionResult use(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand) {

        net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);

        // There is no use count here: any stack with an ID can be drunk, and an uncharged one
        // fails with the no-portal message on the server.
        UUID portalId = stack.get(ModDataComponents.PORTAL_ID.get());
        if (portalId == null) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(
                        Component.translatable("message.rallalin.pocket_portal_no_portal")
                                .withStyle(net.minecraft.ChatFormatting.RED));
            }
            return net.minecraft.world.InteractionResult.FAIL;
        }

        player.startUsingItem(hand);
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(net.minecraft.world.item.ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        // 32 ticks, the same drinking time as vanilla potions.
        return 32;
    }

    @Override
    public net.minecraft.world.item.ItemUseAnimation getUseAnimation(net.minecraft.world.item.ItemStack stack) {
        return net.minecraft.world.item.ItemUseAnimation.DRINK;
    }

    @Override
    public net.minecraft.world.item.ItemStack finishUsingItem(net.minecraft.world.item.ItemStack stack,
                                                             net.minecraft.world.level.Level level,
                                                             net.minecraft.world.entity.LivingEntity entity) {
        if (!level.isClientSide() && entity instanceof net.minecraft.server.level.ServerPlayer player) {
            UUID portalId = stack.get(ModDataComponents.PORTAL_ID.get());

            if (portalId != null) {
                // Teleport to a random destination portal
                net.minecraft.server.level.ServerLevel serverLevel = (net.minecraft.server.level.ServerLevel) level;
                // The list is not filtered here, so any portal registered under the ID can be
                // chosen.
                java.util.List<com.rallalin.logic.PortalLinkManager.PortalInfo> destinations =
                        com.rallalin.logic.PortalLinkManager.get(serverLevel).getPortals(portalId);

                if (!destinations.isEmpty()) {
                    com.rallalin.logic.PortalLinkManager.PortalInfo dest =
                            destinations.get(level.getRandom().nextInt(destinations.size()));
                    PortalBlock.performTeleport(player, dest);
                    player.setPortalCooldown();
                } else {
                    player.sendOverlayMessage(
                            Component.translatable("message.rallalin.pocket_portal_no_portal")
                                    .withStyle(net.minecraft.ChatFormatting.RED));
                }
            }
        }
        // Runs on both sides and whether or not a teleport happened, so the stack returnBottle
        // yields always replaces the drunk vial in hand.
        return com.rallalin.items.PortalVialItem.returnBottle(stack, entity);
    }

    @Override
    public void appendHoverText(net.minecraft.world.item.ItemStack stack,
            net.minecraft.world.item.Item.TooltipContext context,
            net.minecraft.world.item.component.TooltipDisplay display,
            java.util.function.Consumer<Component> textConsumer,
            net.minecraft.world.item.TooltipFlag flag) {

        UUID id = stack.get(ModDataComponents.PORTAL_ID.get());
        // A charged vial shows a charged line plus the shortened ID; an uncharged one shows only a
        // gray uncharged line.
        if (id != null) {
            textConsumer.accept(
                    Component.translatable("item.rallalin.colored_portal_vial.tooltip.charged"));
            textConsumer.accept(Component.literal("§7ID: " + id.toString().substring(0, 8) + "..."));
        } else {
            textConsumer.accept(
                    Component.translatable("item.rallalin.colored_portal_vial.tooltip.uncharged")
                            .withStyle(net.minecraft.ChatFormatting.GRAY));
        }
    }
}
