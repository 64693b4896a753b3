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
 * flag f_35937_ set spend no uses.
 */
public class PortablePortalItem extends Item {

    public PortablePortalItem(Properties props) {
        super(props);
    }

    public static boolean isLinked(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128403_("portal_id");
    }

    public static @Nullable UUID getPortalId(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128403_("portal_id"))
            return stack.m_41783_().m_128342_("portal_id");
        return null;
    }

    public static String getColor(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_("color"))
            return stack.m_41783_().m_128461_("color");
        // A stack with no stored color reads as "gray".
        return "gray";
    }

    public static int getUses(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_("uses"))
            return stack.m_41783_().m_128451_("uses");
        // A stack with no "uses" entry reads as full, so a newly linked or unlinked item counts as
        // having the configured maximum.
        return ModConfig.POCKET_PORTAL_MAX_USES.get();
    }

    public static void setUses(ItemStack stack, int uses) {
        // Negative counts are clamped to 0, so spending a use on an empty stack leaves it at 0.
        stack.m_41784_().m_128405_("uses", Math.max(0, uses));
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
            // The offset keeps 0 free for unlinked or unknown colors. With COLORS = {"red",
            // "blue"}, "blue" gives 2f.
            if (colors[i].equals(color)) return i + 1f;
        }
        return 0f;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockState state = level.m_8055_(pos);
        net.minecraft.world.entity.player.Player player = ctx.m_43723_();
        if (player == null) return InteractionResult.PASS;
        ItemStack stack = ctx.m_43722_();

        // Only an active portal links, and only an unlinked stack. A linked stack skips both
        // branches and returns PASS, so it never relinks here.
        if (state.m_60734_() instanceof PortalBlock pb && !pb.isInactive() && !isLinked(stack)) {
            if (!level.f_46443_) {
                // The link is written only on the server and only when the block entity has an id.
                // The same result is returned on both sides even if nothing was written.
                if (level.m_7702_(pos) instanceof PortalBlockEntity pbe && pbe.getPortalId() != null) {
                    stack.m_41784_().m_128362_("portal_id", pbe.getPortalId());
                    stack.m_41784_().m_128359_("color", pb.getColorName());
                    // Linking also refills uses to the configured maximum.
                    setUses(stack, ModConfig.POCKET_PORTAL_MAX_USES.get());
                    level.m_5594_(null, pos, SoundEvents.f_11852_, SoundSource.PLAYERS,
                            0.5F, 1.5F);
                    player.m_5661_(
                            Component.m_237110_("item.rallalin.pocket_portal.linked", pb.getColorName())
                                    .m_130940_(ChatFormatting.GREEN), true);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // This follows the same rules as the wall portal branch above, applied to floor portals.
        if (state.m_60734_() instanceof FloorPortalBlock fb && !fb.isInactive() && !isLinked(stack)) {
            if (!level.f_46443_) {
                if (level.m_7702_(pos) instanceof PortalBlockEntity pbe && pbe.getPortalId() != null) {
                    stack.m_41784_().m_128362_("portal_id", pbe.getPortalId());
                    stack.m_41784_().m_128359_("color", fb.getColorName());
                    setUses(stack, ModConfig.POCKET_PORTAL_MAX_USES.get());
                    level.m_5594_(null, pos, SoundEvents.f_11852_, SoundSource.PLAYERS,
                            0.5F, 1.5F);
                    player.m_5661_(
                            Component.m_237110_("item.rallalin.pocket_portal.linked", fb.getColorName())
                                    .m_130940_(ChatFormatting.GREEN), true);
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, net.minecraft.world.entity.player.Player player,
                                                      InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!ModConfig.POCKET_PORTAL_ENABLED.get())
            return InteractionResultHolder.m_19100_(stack);

        if (!isLinked(stack)) {
            if (!level.f_46443_) {
                player.m_5661_(
                        Component.m_237115_("item.rallalin.pocket_portal.not_linked")
                                .m_130940_(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // The zero-uses check is skipped when f_35937_ is set, so those players can use a depleted
        // item.
        if (getUses(stack) <= 0 && !player.m_150110_().f_35937_) {
            if (!level.f_46443_) {
                player.m_5661_(
                        Component.m_237115_("item.rallalin.pocket_portal.depleted")
                                .m_130940_(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // Nothing teleports here; the teleport and the use cost happen in m_5922_.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            UUID portalId = getPortalId(stack);
            if (portalId != null) {
                // The teleport starts from the player's current block position, and it runs only
                // on the server.
                PortalBlock.triggerTeleport(player, portalId, player.m_20183_(), level);
                // If a stack somehow holds 0 uses here, setUses keeps it at 0.
                if (!player.m_150110_().f_35937_)
                    setUses(stack, getUses(stack) - 1);
            }
        }
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 100;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        if (isLinked(stack)) {
            String color = getColor(stack);
            int uses = getUses(stack);
            int maxUses = ModConfig.POCKET_PORTAL_MAX_USES.get();
            tooltip.add(
                    Component.m_237110_("item.rallalin.pocket_portal.tooltip.color", color)
                            .m_130940_(ChatFormatting.AQUA));
            tooltip.add(
                    Component.m_237110_("item.rallalin.pocket_portal.tooltip.uses", uses, maxUses)
                            .m_130940_(uses > 0 ? ChatFormatting.GRAY : ChatFormatting.RED));
        } else {
            tooltip.add(
                    Component.m_237115_("item.rallalin.pocket_portal.tooltip.unlinked")
                            .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
