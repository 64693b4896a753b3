/*
 * Links an item stack to one portal and teleports the holder there after a held use. Clicking an
 * active wall or floor portal block with an unlinked stack stores the portal's UUID, its color
 * name and a full use count in the stack's tag. Right-clicking checks the config switch, the link
 * and the remaining uses, then starts a 100-tick bow-style draw. Only when the draw completes does
 * the server call PortalBlock.triggerTeleport from the player's position and deduct one use. The
 * static tag helpers are also read by the repair recipe and the tooltip, and fall back to a null
 * id, "gray" and the configured maximum when a tag entry is absent.
 */
package com.rallalin.items;

import com.rallalin.blocks.FloorPortalBlock;
import com.rallalin.blocks.PortalBlock;
import com.rallalin.blocks.PortalBlockEntity;
import com.rallalin.config.ModConfig;
import com.rallalin.registry.ModBlocks;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a link to one portal id and spends one stored use per teleport. Players with the abilities
 * flag instabuild set spend no uses.
 */
public class PortablePortalItem extends Item {

    public PortablePortalItem(Properties props) {
        super(props);
    }

    /**
     * A stack counts as linked by the UUID entry alone, so a stack with no "color" or "uses" entry
     * still counts as linked and the getters below supply defaults.
     */
    public static boolean isLinked(ItemStack stack) {
        return stack.hasTag() && stack.getTag().hasUUID("portal_id");
    }

    public static @Nullable UUID getPortalId(ItemStack stack) {
        if (stack.hasTag() && stack.getTag().hasUUID("portal_id"))
            return stack.getTag().getUUID("portal_id");
        return null;
    }

    public static String getColor(ItemStack stack) {
        if (stack.hasTag() && stack.getTag().contains("color"))
            return stack.getTag().getString("color");
        return "gray";
    }

    /**
     * An absent "uses" entry reads as the current configured maximum, so such stacks follow config
     * changes. A stored value is returned as is, even if it exceeds a lowered maximum.
     */
    public static int getUses(ItemStack stack) {
        if (stack.hasTag() && stack.getTag().contains("uses"))
            return stack.getTag().getInt("uses");
        return ModConfig.POCKET_PORTAL_MAX_USES.get();
    }

    public static void setUses(ItemStack stack, int uses) {
        // Negative input is stored as zero, e.g. setUses(stack, -1) writes 0, so a decrement can
        // never drive the count below zero.
        stack.getOrCreateTag().putInt("uses", Math.max(0, uses));
    }

    /**
     * Returns color index for item model predicate. 0 = unlinked or unknown color,
     * otherwise 1 + the color's position in ModBlocks.COLORS.
     */
    public static float getColorIndex(ItemStack stack) {
        if (!isLinked(stack)) return 0f;
        String color = getColor(stack);
        String[] colors = ModBlocks.COLORS;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i].equals(color)) return i + 1f;
        }
        return 0f;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        BlockState state = level.getBlockState(pos);
        net.minecraft.world.entity.player.Player player = ctx.getPlayer();
        if (player == null) return InteractionResult.PASS;
        ItemStack stack = ctx.getItemInHand();

        // Both branches require an unlinked stack, so clicking a portal with a linked stack falls
        // through to PASS and cannot relink it. The client returns success without touching the
        // stack. The server writes the tag only when the block entity has a non-null id, yet
        // returns success either way, so the click is consumed even if nothing is linked.
        if (state.getBlock() instanceof PortalBlock pb && !pb.isInactive() && !isLinked(stack)) {
            if (!level.isClientSide) {
                if (level.getBlockEntity(pos) instanceof PortalBlockEntity pbe && pbe.getPortalId() != null) {
                    stack.getOrCreateTag().putUUID("portal_id", pbe.getPortalId());
                    stack.getOrCreateTag().putString("color", pb.getColorName());
                    setUses(stack, ModConfig.POCKET_PORTAL_MAX_USES.get());
                    level.playSound(null, pos, SoundEvents.f_11852_, SoundSource.PLAYERS,
                            0.5F, 1.5F);
                    player.displayClientMessage(
                            Component.translatable("item.rallalin.pocket_portal.linked", pb.getColorName())
                                    .withStyle(ChatFormatting.GREEN), true);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Same linking steps as the wall-portal branch, applied to floor portal blocks.
        if (state.getBlock() instanceof FloorPortalBlock fb && !fb.isInactive() && !isLinked(stack)) {
            if (!level.isClientSide) {
                if (level.getBlockEntity(pos) instanceof PortalBlockEntity pbe && pbe.getPortalId() != null) {
                    stack.getOrCreateTag().putUUID("portal_id", pbe.getPortalId());
                    stack.getOrCreateTag().putString("color", fb.getColorName());
                    setUses(stack, ModConfig.POCKET_PORTAL_MAX_USES.get());
                    level.playSound(null, pos, SoundEvents.f_11852_, SoundSource.PLAYERS,
                            0.5F, 1.5F);
                    player.displayClientMessage(
                            Component.translatable("item.rallalin.pocket_portal.linked", fb.getColorName())
                                    .withStyle(ChatFormatting.GREEN), true);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, net.minecraft.world.entity.player.Player player,
                                                      InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // When the feature is disabled, use fails on both sides before the link or the uses are
        // checked.
        if (!ModConfig.POCKET_PORTAL_ENABLED.get())
            return InteractionResultHolder.fail(stack);

        if (!isLinked(stack)) {
            if (!level.isClientSide) {
                player.displayClientMessage(
                        Component.translatable("item.rallalin.pocket_portal.not_linked")
                                .withStyle(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.fail(stack);
        }

        // The zero-uses check is skipped when instabuild is set, so those players can use a depleted
        // item.
        if (getUses(stack) <= 0 && !player.getAbilities().instabuild) {
            if (!level.isClientSide) {
                player.displayClientMessage(
                        Component.translatable("item.rallalin.pocket_portal.depleted")
                                .withStyle(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.fail(stack);
        }

        // Nothing teleports here; the teleport and the use cost happen in finishUsingItem.
        player.startUsingItem(hand);
        // Returning consume keeps the item in use, and the game calls finishUsingItem once
        // getUseDuration ticks have passed. Releasing earlier never reaches the teleport because
        // releaseUsing is not overridden.
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Only the server teleports and charges a use. The uses check from use is not repeated
        // here, and setUses clamps the decremented value at zero.
        if (!level.isClientSide && entity instanceof ServerPlayer player) {
            UUID portalId = getPortalId(stack);
            if (portalId != null) {
                PortalBlock.triggerTeleport(player, portalId, player.blockPosition(), level);
                // Matches the skip in use: instabuild players teleport without their count
                // changing.
                if (!player.getAbilities().instabuild)
                    setUses(stack, getUses(stack) - 1);
            }
        }
        return stack;
    }

    @Override
    public int getUseDuration(ItemStack stack) {
        // The draw lasts 100 ticks, which is five seconds at the normal 20 ticks per second.
        return 100;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        if (isLinked(stack)) {
            String color = getColor(stack);
            int uses = getUses(stack);
            // The maximum is read from config on every render. For example, 3 uses with a maximum
            // of 10 shows as 3 of 10 in gray, and 0 uses shows in red.
            int maxUses = ModConfig.POCKET_PORTAL_MAX_USES.get();
            tooltip.add(
                    Component.translatable("item.rallalin.pocket_portal.tooltip.color", color)
                            .withStyle(ChatFormatting.AQUA));
            tooltip.add(
                    Component.translatable("item.rallalin.pocket_portal.tooltip.uses", uses, maxUses)
                            .withStyle(uses > 0 ? ChatFormatting.GRAY : ChatFormatting.RED));
        } else {
            tooltip.add(
                    Component.translatable("item.rallalin.pocket_portal.tooltip.unlinked")
                            .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
