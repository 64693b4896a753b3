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

    /** Whether the block centre is within range + 1 of the player's eyes. */
    public boolean canInteractWithBlock(BlockPos pos, double range) {
        double dx = getX() - (pos.getX() + 0.5);
        double dy = getY() + 1.62 - (pos.getY() + 0.5);
        double dz = getZ() - (pos.getZ() + 0.5);
        return dx * dx + dy * dy + dz * dz <= (range + 1) * (range + 1);
    }

    @Override
    public void tick() {
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Use on a block face: the click event, then the block's useItemOn, then the item's useOn. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand, pos, hit));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = getItemInHand(hand);
        BlockState state = level().getBlockState(pos);
        InteractionResult result = state.getBlock().useItemOn(stack, state, level(), pos, this, hand, hit);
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
