/*
 * A reusable handheld teleporter whose stack carries a portal ID and a remaining-use count.
 * Clicking an active portal block re-links the item to that portal's ID. If the portal's color
 * differs, the item is swapped for the pocket portal of that color, carrying the same ID and use
 * count. Using it in the air starts a 100-tick charge that drives a client overlay animation each
 * tick. When the charge completes, the server teleports the player using the linked ID and spends
 * one use; linking and teleporting run only on the server.
 */
package com.rallalin.items;

import com.rallalin.blocks.PortalBlock;
import com.rallalin.registry.ModDataComponents;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

/**
 * A consumable item that teleports the user when used.
 * Has a limited number of uses (default: 8), then needs repair with Portal Powder.
 * <p>
 * Use the item: teleports to the destination portal linked to its ID.
 */
public class ColoredPocketPortalItem extends Item {
    /**
     * Compared against a portal block entity's color string, and passed to the overlay renderer to
     * choose the animation.
     */
    private final String colorName;

    public ColoredPocketPortalItem(String color, Properties properties) {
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

        // Without a player there is no inventory, creative check or message target, so the click
        // falls through to normal handling.
        if (player == null) {
            return net.minecraft.world.InteractionResult.PASS;
        }

        // Click on an active portal: re-link to it, or attune to its color
        boolean isActivePortal = (state.getBlock() instanceof com.rallalin.blocks.PortalBlock pb
                && !pb.isInactive())
                || (state.getBlock() instanceof com.rallalin.blocks.FloorPortalBlock fb && !fb.isInactive());
        // The client returns success without changing anything, and the server does the relink or
        // swap. A portal with no ID, or whose color has no matching pocket portal, still reports
        // success but changes nothing.
        if (isActivePortal) {
            if (!level.isClientSide()
                    && level.getBlockEntity(pos) instanceof com.rallalin.blocks.PortalBlockEntity portalBE) {
                String color = portalBE.getColor();
                UUID portalId = portalBE.getPortalId();
                if (portalId != null) {
                    net.minecraft.world.item.ItemStack inHand = context.getItemInHand();
                    Integer currentUses = inHand.get(ModDataComponents.PORTABLE_PORTAL_USES.get());
                    // A missing use count is carried over as 0, so attuning a stack that never had
                    // a count yields a depleted item.
                    int uses = currentUses != null ? currentUses : 0;

                    if (color.equals(this.colorName)) {
                        // Same color: just set the ID on the item (re-link to this portal)
                        inHand.set(ModDataComponents.PORTAL_ID.get(), portalId);
                        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.PORTAL_AMBIENT,
                                net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, 1.5f);
                        player.sendOverlayMessage(Component.translatable("message.rallalin.pocket_portal_relinked"));
                    } else if (com.rallalin.registry.ModItems.COLORED_POCKET_PORTALS.containsKey(color)) {
                        // Different color: transmute! Remove 1 from current stack, give 1 of the new color
                        // preserving remaining uses
                        net.minecraft.world.item.ItemStack newPortal = new net.minecraft.world.item.ItemStack(
                                com.rallalin.registry.ModItems.COLORED_POCKET_PORTALS.get(color).get());
                        // The new stack receives only the ID and use count; no other component of
                        // the held stack is copied.
                        newPortal.set(ModDataComponents.PORTAL_ID.get(), portalId);
                        newPortal.set(ModDataComponents.PORTABLE_PORTAL_USES.get(), uses);

                        // Remove 1 from current item (unless player is in creative mode)
                        if (!player.getAbilities().instabuild) {
                            inHand.shrink(1);
                        }

                        // Give new portal to player (or drop at feet if inventory is full)
                        if (!player.getInventory().add(newPortal)) {
                            player.drop(newPortal, false);
                        }

                        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.PORTAL_AMBIENT,
                                net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, 1.5f);
                        player.sendOverlayMessage(Component.translatable("message.rallalin.pocket_portal_attuned"));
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
        Integer uses = stack.get(ModDataComponents.PORTABLE_PORTAL_USES.get());

        // A missing count, or one of zero or less, is treated as depleted.
        if (uses != null && uses > 0) {
            UUID portalId = stack.get(ModDataComponents.PORTAL_ID.get());
            if (portalId == null) {
                if (!level.isClientSide()) {
                    player.sendOverlayMessage(
                            Component.translatable("message.rallalin.pocket_portal_no_portal")
                                    .withStyle(net.minecraft.ChatFormatting.RED));
                }
                return net.minecraft.world.InteractionResult.FAIL;
            }

            // Trigger animation on client only for local player (server does the teleport on finishUsingItem)
            if (level.isClientSide()) {
                com.rallalin.client.PortalOverlayRenderer.keepPocketAnimation(this.colorName, 0.0f);
            }
            // Starting the use hands over to the vanilla use cycle: onUseTick runs each tick, and
            // finishUsingItem fires once getUseDuration ticks have passed without the player
            // releasing.
            player.startUsingItem(hand);
            return net.minecraft.world.InteractionResult.CONSUME;
        } else {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable("message.rallalin.pocket_portal_depleted")
                        .withStyle(net.minecraft.ChatFormatting.RED));
            }
            return net.minecraft.world.InteractionResult.FAIL;
        }
    }

    @Override
    public int getUseDuration(net.minecraft.world.item.ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        // Also the denominator of the charge progress computed in onUseTick.
        return 100; // ~5 seconds of charge up animation
    }

    @Override
    public net.minecraft.world.item.ItemUseAnimation getUseAnimation(net.minecraft.world.item.ItemStack stack) {
        return net.minecraft.world.item.ItemUseAnimation.BOW;
    }

    @Override
    public void onUseTick(net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity,
            net.minecraft.world.item.ItemStack stack, int remainingUseDuration) {
        if (level.isClientSide()) {
            int totalDuration = getUseDuration(stack, entity);
            // Progress rises linearly from 0 to 1; with 100 total ticks and 75 remaining, (100 -
            // 75) / 100 = 0.25.
            float chargeProgress = (float) (totalDuration - remainingUseDuration) / totalDuration;
            com.rallalin.client.PortalOverlayRenderer.keepPocketAnimation(this.colorName, chargeProgress);
        }
    }

    @Override
    public net.minecraft.world.item.ItemStack finishUsingItem(net.minecraft.world.item.ItemStack stack,
            net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity) {
        // Teleporting and spending a use happen only for a server player; on the client the stack
        // is returned unchanged.
        if (!level.isClientSide() && entity instanceof net.minecraft.server.level.ServerPlayer player) {
            UUID portalId = stack.get(ModDataComponents.PORTAL_ID.get());

            // Teleport using the linked portal
            if (portalId != null) {
                player.playSound(net.minecraft.sounds.SoundEvents.PORTAL_TRAVEL, 1.0f, 1.0f);
                // Choosing the destination is left to PortalBlock.triggerTeleport, which is given
                // the linked ID and the player's current block position.
                PortalBlock.triggerTeleport(player, portalId, player.blockPosition(), level);
            }

            // Consume a use (whether teleported or not, the attempt uses charge)
            Integer uses = stack.get(ModDataComponents.PORTABLE_PORTAL_USES.get());
            // The count only drops while it is above zero, so it never goes negative; reaching 0
            // makes the next use() fail with the depleted message.
            if (uses != null && uses > 0) {
                stack.set(ModDataComponents.PORTABLE_PORTAL_USES.get(), uses - 1);
            }
        }
        // The same stack is returned, so the item stays in hand even when it reaches zero uses.
        return stack;
    }

    // ======================== TOOLTIP ========================

    @Override
    public void appendHoverText(net.minecraft.world.item.ItemStack stack,
            net.minecraft.world.item.Item.TooltipContext context,
            net.minecraft.world.item.component.TooltipDisplay display,
            java.util.function.Consumer<Component> textConsumer,
            net.minecraft.world.item.TooltipFlag flag) {

        Integer uses = stack.get(ModDataComponents.PORTABLE_PORTAL_USES.get());
        // A missing count is shown as 0 and flagged as depleted below; the maximum is read from
        // the config each time the tooltip is built.
        int u = uses != null ? uses : 0;
        int maxUses = com.rallalin.config.ModConfig.POCKET_PORTAL_MAX_USES.get();
        textConsumer.accept(Component.translatable(
                "item.rallalin.colored_pocket_portal.tooltip.uses", u, maxUses));

        if (u <= 0) {
            textConsumer.accept(Component.translatable(
                    "item.rallalin.colored_pocket_portal.tooltip.depleted")
                    .withStyle(net.minecraft.ChatFormatting.RED));
        }

        // Show ID
        UUID id = stack.get(ModDataComponents.PORTAL_ID.get());
        if (id != null) {
            // Same shortened format as the activation key: the UUID's first eight characters, in
            // gray.
            textConsumer.accept(Component.literal("§7ID: " + id.toString().substring(0, 8) + "..."));
        }
    }
}
