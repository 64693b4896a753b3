// Stand-in for Minecraft's ServerPlayer: a joined player whose clicks run as the game runs them; not the real class.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    public final MinecraftServer server;
    public final String name;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** Whether the nearest point of the block's box is within the block reach (4.5, or 5 in creative) plus range of the eyes. */
    public boolean canInteractWithBlock(BlockPos pos, double range) {
        double reach = (getAbilities().instabuild ? 5.0 : 4.5) + range;
        double dx = gap(getX(), pos.getX()), dy = gap(getY() + 1.62, pos.getY()), dz = gap(getZ(), pos.getZ());
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    // How far v lies outside the block's span [min, min + 1].
    private static double gap(double v, int min) {
        return Math.max(0, Math.max(min - v, v - (min + 1)));
    }

    @Override
    public void tick() {
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /**
     * Use on a block face: the click event, then the block's useItemOn (skipped for a crouching player
     * holding an item in either hand), then the item's useOn.
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand, pos, hit));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = getItemInHand(hand);
        BlockState state = level().getBlockState(pos);
        boolean skipBlock = isShiftKeyDown()
                && !(getItemInHand(InteractionHand.MAIN_HAND).isEmpty() && getItemInHand(InteractionHand.OFF_HAND).isEmpty());
        InteractionResult result = skipBlock ? InteractionResult.TRY_WITH_EMPTY_HAND
                : state.getBlock().useItemOn(stack, state, level(), pos, this, hand, hit);
        if (result == InteractionResult.TRY_WITH_EMPTY_HAND && !stack.isEmpty()) {
            return stack.getItem().useOn(new UseOnContext(this, hand, hit));
        }
        return result;
    }

    /** Use in the air: the item's use. */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level(), this, hand);
    }
}
