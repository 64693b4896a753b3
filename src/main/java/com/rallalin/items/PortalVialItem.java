/*
 * A vial that stores a portal id taken from an active portal and, once it holds one, can be drunk
 * to teleport the drinker to a portal sharing that id. useOn charges it: a gray portal writes the
 * id onto the held stack in place, while another color that has an entry in the colored vial map
 * swaps one held vial for a vial of that color carrying the id. use starts the drink only when an
 * id is present. After getUseDuration ticks, finishUsingItem runs on the server, looks the id up
 * in PortalLinkManager, teleports the player to a random match and hands back a glass bottle
 * through returnBottle.
 */
package com.rallalin.items;

import com.rallalin.blocks.FloorPortalBlock;
import com.rallalin.blocks.PortalBlock;
import com.rallalin.blocks.PortalBlockEntity;
import com.rallalin.logic.PortalLinkManager;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModItems;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class PortalVialItem extends Item {

    public PortalVialItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        Player player = context.getPlayer();

        // Without a player there is nobody to receive a colored vial or a message, so the click is
        // left to other handlers.
        if (player == null) return InteractionResult.PASS;

        // Charging: target an active portal
        boolean isActivePortal = (state.getBlock() instanceof PortalBlock pb && !pb.isInactive()) ||
                (state.getBlock() instanceof FloorPortalBlock fb && !fb.isInactive());

        if (isActivePortal) {
            // All changes happen on the server. The client still returns SUCCESS at the end of
            // this branch so the hand swings.
            if (!level.isClientSide()) {
                if (level.getBlockEntity(pos) instanceof PortalBlockEntity portalBE) {
                    String color = portalBE.getColor();
                    UUID portalId = portalBE.getPortalId();
                    // A portal block entity without an id charges nothing, but the click still
                    // counts as a success.
                    if (portalId != null) {
                        ItemStack inHand = context.getItemInHand();
                        // The id is set on the whole held stack, so every vial in a stack of
                        // several becomes charged at once and none is consumed.
                        if (color.equals("gray")) {
                            inHand.set(ModDataComponents.PORTAL_ID.get(), portalId);
                        } else if (ModItems.COLORED_PORTAL_VIALS.containsKey(color)) {
                            ItemStack newVial = new ItemStack(ModItems.COLORED_PORTAL_VIALS.get(color).get());
                            newVial.set(ModDataComponents.PORTAL_ID.get(), portalId);
                            // A creative player keeps the plain vial and still gets the colored
                            // one.
                            if (!player.getAbilities().instabuild) {
                                inHand.shrink(1);
                            }
                            // If the inventory has no room, the new vial is dropped at the player
                            // instead of being lost.
                            if (!player.getInventory().add(newVial)) {
                                player.drop(newVial, false);
                            }
                        }
                        level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.PLAYERS, 1.0f, 1.0f);
                        player.sendOverlayMessage(Component.translatable("message.rallalin.vial_charged"));
                    }
                }
            }
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
        }

        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // An uncharged vial cannot be drunk. The message is sent only from the server so the
        // player sees it once.
        UUID portalId = stack.get(ModDataComponents.PORTAL_ID.get());
        if (portalId == null) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable("message.rallalin.pocket_portal_no_portal").withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        // Holding use for getUseDuration ticks leads the game to call finishUsingItem.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 32 ticks is 1.6 seconds at 20 ticks per second.
        return 32;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.DRINK;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide() && entity instanceof ServerPlayer player) {
            UUID portalId = stack.get(ModDataComponents.PORTAL_ID.get());
            if (portalId != null) {
                ServerLevel serverLevel = (ServerLevel) level;
                // All portals registered under this id are candidates, and these can include the
                // portal the vial was charged at.
                List<PortalLinkManager.PortalInfo> destinations = PortalLinkManager.get(serverLevel).getPortals(portalId);
                if (!destinations.isEmpty()) {
                    // The destination is picked uniformly: with 3 matches, nextInt(3) gives index
                    // 0, 1 or 2.
                    PortalLinkManager.PortalInfo dest = destinations.get(level.getRandom().nextInt(destinations.size()));
                    PortalBlock.performTeleport(player, dest);
                    player.setPortalCooldown();
                } else {
                    player.sendOverlayMessage(Component.translatable("message.rallalin.pocket_portal_no_portal").withStyle(ChatFormatting.RED));
                }
            }
        }
        // The vial is used up and the bottle returned whether or not a teleport happened, for
        // example when no portal with this id remains.
        return returnBottle(stack, entity);
    }

    /**
     * Example: a survival player with 3 vials ends with 2 vials and a glass bottle added to the
     * inventory. With 1 vial the stack empties, and the returned glass bottle takes its place in
     * the hand. A creative player's stack is returned unchanged and no bottle is given.
     */
    static ItemStack returnBottle(ItemStack stack, LivingEntity entity) {
        if (entity instanceof Player p && !p.getAbilities().instabuild) {
            stack.shrink(1);
        }
        if (stack.isEmpty()) {
            return new ItemStack(Items.GLASS_BOTTLE);
        }
        if (entity instanceof Player p && !p.getAbilities().instabuild) {
            p.getInventory().add(new ItemStack(Items.GLASS_BOTTLE));
        }
        return stack;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag flag) {
        UUID id = stack.get(ModDataComponents.PORTAL_ID.get());
        if (id != null) {
            builder.accept(Component.translatable("item.rallalin.colored_portal_vial.tooltip.charged"));
            // Only the first 8 characters of the id string are shown, which is its first hex
            // group.
            builder.accept(Component.literal("§7ID: " + id.toString().substring(0, 8) + "..."));
        } else {
            builder.accept(Component.translatable("item.rallalin.gray_portal_vial.tooltip"));
        }
    }
}
