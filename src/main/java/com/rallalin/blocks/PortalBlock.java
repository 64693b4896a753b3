/*
 * A wall portal block that comes in two kinds: inactive frame fillers that an activation key turns
 * on, and colored active blocks whose block entity holds a group id and a shared origin. A key
 * used on an inactive block flood-fills the connected inactive blocks, picks one origin for them,
 * registers that origin with PortalLinkManager under the key's id or a fresh one, and then opens
 * the naming screen. A key used on an active block copies that block's id and name onto the key.
 * Entities inside an active block are handed to PortalTickHandler if they are players, or
 * teleported at once if not, to a destination taken from the group's PortalLinkManager list after
 * filtering by distance and config flags. Breaking the frame schedules a tick that removes the
 * whole connected portal.
 */
package com.rallalin.blocks;

import com.rallalin.logic.PortalLinkManager;
import com.rallalin.registry.ModBlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Each instance is fixed to one color name and one inactive flag at construction. Per-position
 * data, namely color, group id and origin, lives in PortalBlockEntity, while the group's member
 * list lives in PortalLinkManager.
 */
public class PortalBlock extends BaseEntityBlock implements Portal {
    /**
     * Horizontal only, X or Z. It sets the slab orientation, the sides canSurvive checks and the
     * sides particles come from.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    /**
     * A slab four pixels thick, centered at z 6 to 10, spanning the full block along X and Y.
     */
    protected static final VoxelShape X_AXIS_AABB = Block.box(0.0, 0.0, 6.0, 16.0, 16.0, 10.0);
    /**
     * The same slab turned for Z-axis portals, thin in X at 6 to 10.
     */
    protected static final VoxelShape Z_AXIS_AABB = Block.box(6.0, 0.0, 0.0, 10.0, 16.0, 16.0);
    
    /**
     * Used as the key into getColorRgb and the overlay renderer, is passed to PortalTickHandler,
     * and seeds each new block entity's color.
     */
    private final String colorName;
    /**
     * Inactive blocks accept activation keys and never send non-player entities anywhere. Active
     * blocks copy ids onto keys and teleport.
     */
    private final boolean isInactive;

    public PortalBlock(String color, boolean isInactive, BlockBehaviour.Properties properties) {
        super(properties);
        this.colorName = color;
        this.isInactive = isInactive;
        // Unless a placer sets AXIS, a block starts as an X-axis portal.
        this.registerDefaultState(this.stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    public com.mojang.serialization.MapCodec<PortalBlock> codec() {
        // The rebuilt block takes this instance's color and flag, so a decoded block keeps both.
        return simpleCodec(p -> new PortalBlock(colorName, isInactive, p));
    }

    @Override
    public int getPortalTransitionTime(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.Entity entity) {
        // This is how many ticks the game's own portal process waits before it calls
        // getPortalDestination. That call returns null here, so the wait ends without moving the
        // entity.
        return 100;
    }

    @Override
    public net.minecraft.world.level.portal.TeleportTransition getPortalDestination(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.Entity entity, net.minecraft.core.BlockPos pos) {
        return null; // Teleporting is handled by entityInside / PortalTickHandler
    }

    @Override
    public Transition getLocalTransition() {
        // Gives the nether-portal-style confusion effect while the entity stands inside.
        return Transition.CONFUSION;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // AXIS must be part of the state definition for the constructor's default state and for
        // every getValue(AXIS) in this class.
        builder.add(AXIS);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A Z-axis portal lies in the Y-Z plane, so it gets the slab that is thin in X. Every
        // other value falls back to the X-axis slab.
        return state.getValue(AXIS) == Direction.Axis.Z ? Z_AXIS_AABB : X_AXIS_AABB;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity gets its color at creation. For blocks made by fillPortal, the color is
        // set again, together with the group id, right after setBlock.
        PortalBlockEntity be = new PortalBlockEntity(pos, state);
        be.setColor(this.colorName);
        return be;
    }

    public String getColorName() {
        return colorName;
    }

    public boolean isInactive() {
        return isInactive;
    }

    @Override
    public net.minecraft.world.InteractionResult useItemOn(net.minecraft.world.item.ItemStack stack, BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        // Three cases follow. An activation key activates or copies, a universal key names or
        // converts, and anything else returns TRY_WITH_EMPTY_HAND so the game goes on to the
        // empty-hand interaction.
        if (stack.getItem() instanceof com.rallalin.items.ActivationKeyItem key) {
            if (isInactive) {
                if (!level.isClientSide()) {
                    // Only the server changes blocks and the registry. The client returns success
                    // for the hand swing alone.
                    activatePortal((net.minecraft.server.level.ServerLevel) level, pos, player, key.getColor(), key, stack);
                }
                return level.isClientSide() ? net.minecraft.world.InteractionResult.SUCCESS : net.minecraft.world.InteractionResult.SUCCESS_SERVER;
            } else {
                if (!level.isClientSide()) {
                    net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);
                    // An active block with no group id does nothing, yet the key is still reported
                    // as used.
                    if (be instanceof com.rallalin.blocks.PortalBlockEntity pbe && pbe.getPortalId() != null) {
                        java.util.UUID pid = pbe.getPortalId();
                        // The key now carries the group id. activatePortal reads it back, so using
                        // this key on another inactive frame adds that frame to the same group.
                        stack.set(com.rallalin.registry.ModDataComponents.PORTAL_ID.get(), pid);

                        java.util.List<com.rallalin.logic.PortalLinkManager.PortalInfo> infos =
                                com.rallalin.logic.PortalLinkManager.get((net.minecraft.server.level.ServerLevel) level).getPortals(pid);
                        // Matches on this block's stored origin and falls back to the group's
                        // first entry, so even with no stored origin some entry's name can be
                        // copied.
                        com.rallalin.logic.PortalLinkManager.PortalInfo matched = findInfo(infos, pbe.getPortalOrigin());
                        // Name and show-name flag are copied when the matched entry has a
                        // non-empty name; otherwise the key's old ones are cleared.
                        if (matched != null && matched.name != null && !matched.name.isEmpty()) {
                            stack.set(com.rallalin.registry.ModDataComponents.PORTAL_NAME.get(), matched.name);
                            stack.set(com.rallalin.registry.ModDataComponents.PORTAL_SHOW_NAME.get(), matched.showName);
                        } else {
                            stack.set(com.rallalin.registry.ModDataComponents.PORTAL_NAME.get(), null);
                            stack.set(com.rallalin.registry.ModDataComponents.PORTAL_SHOW_NAME.get(), null);
                        }
                        // Sound and overlay message are sent only when an id was actually copied.
                        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.ILLUSIONER_MIRROR_MOVE,
                                net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.2F);
                        player.sendOverlayMessage(
                                Component.translatable("message.rallalin.id_copied").withStyle(ChatFormatting.GREEN));
                    }
                }
                return level.isClientSide() ? net.minecraft.world.InteractionResult.SUCCESS : net.minecraft.world.InteractionResult.SUCCESS_SERVER;
            }
        } else if (stack.getItem() instanceof com.rallalin.items.UniversalKeyItem) {
            // A universal key on an inactive block reaches the final TRY_WITH_EMPTY_HAND.
            if (!isInactive) {
                // Shift+Right-Click: open the naming UI
                if (player.isShiftKeyDown()) {
                    if (!level.isClientSide()) {
                        openNamingUI((net.minecraft.server.level.ServerPlayer) player, pos);
                    }
                    return level.isClientSide() ? net.minecraft.world.InteractionResult.SUCCESS : net.minecraft.world.InteractionResult.SUCCESS_SERVER;
                }
                if (!level.isClientSide()) {
                    convertUniversalKeyToColored(level, pos, player, stack);
                }
                return level.isClientSide() ? net.minecraft.world.InteractionResult.SUCCESS : net.minecraft.world.InteractionResult.SUCCESS_SERVER;
            }
        }
        return net.minecraft.world.InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /**
     * Runs on the server only. The MAX_TWO_PORTALS check and its early return come before any
     * block changes or key use, so a refused activation leaves the frame inactive and the key in
     * hand.
     */
    private void activatePortal(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.world.entity.player.Player player, String color, com.rallalin.items.ActivationKeyItem key, net.minecraft.world.item.ItemStack keyStack) {
        // If the key has a saved portal ID, reuse it (key already had this portal's ID)
        java.util.UUID existingId = keyStack.get(com.rallalin.registry.ModDataComponents.PORTAL_ID.get());
        // A key with no stored id starts a new group. A key with one joins the existing group.
        java.util.UUID id = existingId != null ? existingId : java.util.UUID.randomUUID();

        // With MAX_TWO_PORTALS on, a group that already lists two portals refuses a third
        // activation. Example: a key whose id has two entries triggers a power 2.0 explosion at
        // the clicked block's corner coordinates and returns.
        if (com.rallalin.config.ModConfig.MAX_TWO_PORTALS.get()) {
            java.util.List<com.rallalin.logic.PortalLinkManager.PortalInfo> portals = com.rallalin.logic.PortalLinkManager.get(level).getPortals(id);
            if (portals.size() >= 2) {
                level.explode(null, pos.getX(), pos.getY(), pos.getZ(), 2.0F, net.minecraft.world.level.Level.ExplosionInteraction.BLOCK);
                player.sendOverlayMessage(Component.literal("Portal overload! Explosion imminent!"));
                return;
            }
        }

        // Taken from the clicked inactive block so the active blocks keep the frame's orientation.
        net.minecraft.core.Direction.Axis axis = level.getBlockState(pos).getValue(AXIS);
        // The active block comes from the key's color, not from this block's colorName.
        BlockState newState = ModBlocks.COLORED_PORTALS.get(color).get().defaultBlockState().setValue(AXIS, axis);
        // The returned set includes the clicked position and every position that was queued.
        java.util.Set<BlockPos> filled = fillPortal(level, pos, newState, color, id);

        // Determine the portal's canonical origin (lowest Y → X → Z) so all blocks share it.
        // This ensures the naming UI always loads the correct name, no matter which block was right-clicked.
        BlockPos origin = pos;
        // Smallest Y wins, then X, then Z. Example: filled = {(3,65,5), (4,64,5), (3,64,5)} with
        // pos (4,64,5). (3,65,5) is higher, so it is skipped. (3,64,5) has the same Y and a
        // smaller X, so it becomes the origin.
        for (BlockPos p : filled) {
            if (p.getY() < origin.getY() || (p.getY() == origin.getY() && p.getX() < origin.getX())
                    || (p.getY() == origin.getY() && p.getX() == origin.getX() && p.getZ() < origin.getZ())) {
                origin = p;
            }
        }
        // Every block entity gets the same origin, so entityInside, findInfo and the naming screen
        // all reach the same registry entry whichever block is touched. Positions without a
        // PortalBlockEntity are skipped.
        for (BlockPos p : filled) {
            if (level.getBlockEntity(p) instanceof PortalBlockEntity pbe) {
                pbe.setPortalOrigin(origin);
            }
        }

        // Restore any saved name from the key so re-activating a portal doesn't lose its name
        String portalName = "";
        boolean showName = false;
        String savedName = keyStack.get(com.rallalin.registry.ModDataComponents.PORTAL_NAME.get());
        if (savedName != null) portalName = savedName;
        Boolean savedShowName = keyStack.get(com.rallalin.registry.ModDataComponents.PORTAL_SHOW_NAME.get());
        if (savedShowName != null) showName = savedShowName;

        // Each activation adds one entry to the id's list, located at the origin in this
        // dimension. The entry's color is the key's color.
        com.rallalin.logic.PortalLinkManager.get(level).addPortal(id,
            new com.rallalin.logic.PortalLinkManager.PortalInfo(net.minecraft.core.GlobalPos.of(level.dimension(), origin), portalName, showName, color));
        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.END_PORTAL_FRAME_FILL, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
        // Creative players keep the key.
        if (!player.getAbilities().instabuild) {
            keyStack.shrink(1);
        }
        // Open naming UI so player can optionally rename / flag the portal
        openNamingUI((net.minecraft.server.level.ServerPlayer) player, pos);
    }

    /**
     * Swaps one universal key for an activation key of this portal's color that holds its group
     * id. Name and show-name are not copied. Nothing happens if the block has no id or no
     * activation key is registered for its color.
     */
    private void convertUniversalKeyToColored(Level level, BlockPos pos, net.minecraft.world.entity.player.Player player, net.minecraft.world.item.ItemStack universalKeyStack) {
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof PortalBlockEntity pbe && pbe.getPortalId() != null) {
            String portalColor = pbe.getColor();
            java.util.UUID portalId = pbe.getPortalId();
            
            // Checked before shrinking, so an unmatched color leaves the universal key unspent.
            if (com.rallalin.registry.ModItems.ACTIVATION_KEYS.containsKey(portalColor)) {
                if (!player.getAbilities().instabuild) {
                    universalKeyStack.shrink(1);
                }
                net.minecraft.world.item.ItemStack newKey = new net.minecraft.world.item.ItemStack(com.rallalin.registry.ModItems.ACTIVATION_KEYS.get(portalColor).get(), 1);
                newKey.set(com.rallalin.registry.ModDataComponents.PORTAL_ID.get(), portalId);
                // If the inventory is full, the new key is dropped at the player.
                if (!player.getInventory().add(newKey)) {
                    player.drop(newKey, false);
                }
                level.playSound(null, pos, net.minecraft.sounds.SoundEvents.ILLUSIONER_MIRROR_MOVE,
                        net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
                player.sendOverlayMessage(Component.literal("Copied portal ID (color: " + portalColor + ")"));
            }
        }
    }

    /**
     * Flood fill from the clicked block across all six directions, turning each connected inactive
     * portal block into newState and stamping it with the color and group id. Neighbours are only
     * queued while they are inactive, and the start block is re-checked when it is dequeued, so
     * already active blocks are never overwritten. The 1000 cap bounds the work on very large or
     * open frames. The returned set holds every position that was queued.
     */
    private java.util.Set<BlockPos> fillPortal(Level level, BlockPos pos, BlockState newState, String color, java.util.UUID id) {
        // Positions go into filled as they are queued, so filled also serves as the visited set
        // and no position is queued twice.
        java.util.Set<BlockPos> filled = new java.util.HashSet<>();
        java.util.Queue<BlockPos> queue = new java.util.LinkedList<>();
        queue.add(pos);
        filled.add(pos);

        // The cap is measured against filled, which counts queued positions as well as converted
        // ones. The loop can therefore stop with positions still waiting in the queue.
        while (!queue.isEmpty() && filled.size() < 1000) {
            BlockPos p = queue.poll();
            BlockState currentState = level.getBlockState(p);
            if (currentState.getBlock() instanceof PortalBlock pb && pb.isInactive()) {
                // UPDATE_ALL notifies neighbours and sends the change to clients. The block entity
                // is read after setBlock because the new block creates its own.
                level.setBlock(p, newState, Block.UPDATE_ALL);
                net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(p);
                if (be instanceof PortalBlockEntity pbe) {
                    pbe.setColor(color);
                    pbe.setPortalId(id);
                }

                // The search follows all six neighbours, so it spreads up, down and along both
                // horizontal axes. It is bounded only by blocks that are not inactive portal
                // blocks, and by the cap.
                for (Direction dir : Direction.values()) {
                    BlockPos next = p.relative(dir);
                    if (!filled.contains(next)) {
                        BlockState nextState = level.getBlockState(next);
                        if (nextState.getBlock() instanceof PortalBlock npb && npb.isInactive()) {
                            filled.add(next);
                            queue.add(next);
                        }
                    }
                }
            }
        }
        return filled;
    }

    /**
     * Server-side. It reads the name and flag of the clicked block's registry entry, so the screen
     * opens with current values. The payload carries the clicked position, not the origin.
     */
    private void openNamingUI(net.minecraft.server.level.ServerPlayer player, BlockPos pos) {
        // Load existing name/showName from the portal registry so the UI shows current values
        String currentName = "";
        boolean showName = false;
        net.minecraft.world.level.block.entity.BlockEntity be = player.level().getBlockEntity(pos);
        if (be instanceof PortalBlockEntity pbe && pbe.getPortalId() != null) {
            java.util.List<com.rallalin.logic.PortalLinkManager.PortalInfo> infos =
                    com.rallalin.logic.PortalLinkManager.get(player.level()).getPortals(pbe.getPortalId());
            com.rallalin.logic.PortalLinkManager.PortalInfo info =
                    findInfo(infos, pbe.getPortalOrigin());
            if (info != null) {
                // A null stored name is shown as an empty field.
                currentName = info.name != null ? info.name : "";
                showName = info.showName;
            }
        }
        com.rallalin.network.ModPackets.sendToPlayer(player,
                new com.rallalin.network.ModPackets.OpenNamingPayload(pos, currentName, showName));
    }

    /**
     * Finds the PortalInfo whose globalPos matches the portal's canonical origin.
     * Falls back to the first entry if no exact match is found.
     */
    private static com.rallalin.logic.PortalLinkManager.PortalInfo findInfo(
            java.util.List<com.rallalin.logic.PortalLinkManager.PortalInfo> infos,
            net.minecraft.core.BlockPos origin) {
        // A null origin skips the search and goes straight to the fallback.
        if (origin != null) {
            for (com.rallalin.logic.PortalLinkManager.PortalInfo info : infos) {
                if (info.globalPos.pos().equals(origin)) return info;
            }
        }
        // An empty list gives null, which callers read as "no name".
        return infos.isEmpty() ? null : infos.get(0);
    }

    @Override
    public void entityInside(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, net.minecraft.world.entity.Entity entity, net.minecraft.world.entity.InsideBlockEffectApplier effectApplier, boolean isPrecise) {
        // Passengers, entities carrying riders, and entities that canUsePortal(false) rejects are
        // ignored completely.
        if (!entity.isPassenger() && !entity.isVehicle() && entity.canUsePortal(false)) {
            if (!entity.isOnPortalCooldown()) {
                // Starts or refreshes the game's own portal process with this block. It is skipped
                // during cooldown so the wait does not restart right after arrival.
                entity.setAsInsidePortal(this, pos);
            }
            
            if (entity instanceof net.minecraft.world.entity.player.Player player) {
                if (level.isClientSide()) {
                    // Client: tell the overlay renderer which color to draw
                    com.rallalin.client.PortalOverlayRenderer.setCurrentColor(colorName);
                } else {
                    // Server: Use PortalTickHandler for player logic
                    if (isInactive) {
                        // For an inactive block the handler gets a null id and this block's own
                        // position as the origin.
                        com.rallalin.logic.PortalTickHandler.setInPortal(player, colorName, null, pos, level);
                    } else {
                        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);
                        if (be instanceof PortalBlockEntity pbe) {
                            java.util.UUID portalId = pbe.getPortalId();
                            // The origin falls back to this block's position when none is stored.
                            // The id may still be null here, and PortalTickHandler receives it
                            // unchanged.
                            com.rallalin.logic.PortalTickHandler.setInPortal(player, colorName, portalId, java.util.Objects.requireNonNullElse(pbe.getPortalOrigin(), pos), level);
                        }
                    }
                }
            } else if (!level.isClientSide()) {
                // Server: Logic for non-player entities
                if (!isInactive && !entity.isOnPortalCooldown()) {
                    net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(pos);
                    if (be instanceof PortalBlockEntity pbe) {
                        java.util.UUID portalId = pbe.getPortalId();
                        if (portalId != null) {
                            triggerEntityTeleport(entity, portalId, java.util.Objects.requireNonNullElse(pbe.getPortalOrigin(), pos), level);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a destination for a non-player entity according to the config mode, plays a sound and
     * moves it. It returns without effect on the client, with a null id, or when filtering leaves
     * nothing.
     */
    public static void triggerEntityTeleport(net.minecraft.world.entity.Entity entity, java.util.UUID portalId, BlockPos currentPos, net.minecraft.world.level.Level level) {
        if (level.isClientSide() || portalId == null) return;

        net.minecraft.server.level.ServerLevel serverLevel = (net.minecraft.server.level.ServerLevel) level;
        java.util.List<com.rallalin.logic.PortalLinkManager.PortalInfo> allPortals =
                com.rallalin.logic.PortalLinkManager.get(serverLevel).getPortals(portalId);

        PortalLinkManager.PortalInfo dest;

        if (com.rallalin.config.ModConfig.MAX_TWO_PORTALS.get()) {
            // Filtering works on a copy of the group list.
            java.util.List<PortalLinkManager.PortalInfo> destinations = new java.util.ArrayList<>(allPortals);
            // Drops entries in this dimension whose origin is within Manhattan distance 4, which
            // removes the portal in use. Example: currentPos (0,64,0). An origin at (2,65,1) is at
            // distance 4 and is removed. One at (3,65,1) is at distance 5 and is kept.
            destinations.removeIf(p -> p.globalPos.dimension().equals(level.dimension()) && p.globalPos.pos().distManhattan(currentPos) < 5);

            if (!com.rallalin.config.ModConfig.CROSS_DIMENSION_ENABLED.get()) {
                destinations.removeIf(p -> !p.globalPos.dimension().equals(level.dimension()));
            }

            if (destinations.isEmpty()) return;
            // In two-portal mode the first remaining entry in list order is taken.
            dest = destinations.get(0);

        } else {
            // Hub mode, meaning MAX_TWO_PORTALS is off, lets entities through only when
            // ENTITY_TELEPORT_IN_HUB_ENABLED is set.
            if (!com.rallalin.config.ModConfig.ENTITY_TELEPORT_IN_HUB_ENABLED.get()) return;

            if (com.rallalin.config.ModConfig.ENTITY_TELEPORT_RANDOM.get()) {
                java.util.List<PortalLinkManager.PortalInfo> destinations = new java.util.ArrayList<>(allPortals);
                destinations.removeIf(p -> p.globalPos.dimension().equals(level.dimension()) && p.globalPos.pos().distManhattan(currentPos) < 5);

                if (!com.rallalin.config.ModConfig.CROSS_DIMENSION_ENABLED.get()) {
                    destinations.removeIf(p -> !p.globalPos.dimension().equals(level.dimension()));
                }

                if (destinations.isEmpty()) return;
                // Uniform random choice among the entries left after filtering.
                dest = destinations.get(level.getRandom().nextInt(destinations.size()));
            } else {
                // Simple Hub (2 Portals): Always pick from the first two
                java.util.List<PortalLinkManager.PortalInfo> firstTwo = new java.util.ArrayList<>(allPortals.size() >= 2 ? allPortals.subList(0, 2) : allPortals);
                if (!com.rallalin.config.ModConfig.CROSS_DIMENSION_ENABLED.get()) {
                    firstTwo.removeIf(p -> !p.globalPos.dimension().equals(level.dimension()));
                }
                firstTwo.removeIf(p -> p.globalPos.dimension().equals(level.dimension()) && p.globalPos.pos().distManhattan(currentPos) < 5);

                if (firstTwo.isEmpty()) return;
                dest = firstTwo.get(0);
            }
        }

        // Only living entities make the quiet departure sound.
        if (entity instanceof net.minecraft.world.entity.LivingEntity) {
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(), net.minecraft.sounds.SoundEvents.PORTAL_TRAVEL, net.minecraft.sounds.SoundSource.NEUTRAL, 0.075F, 1.0F);
        }

        performEntityTeleportInternal(entity, dest, serverLevel);
        // Set after the move so the destination block's entityInside, which checks cooldown, does
        // not send the entity straight back.
        entity.setPortalCooldown();
    }

    /**
     * Resolves the destination dimension and returns quietly if the server has no such level.
     * Same-level moves use teleportTo. Cross-level moves use a TeleportTransition with zero
     * velocity, the current rotation and no post-arrival action.
     */
    private static void performEntityTeleportInternal(net.minecraft.world.entity.Entity entity, PortalLinkManager.PortalInfo dest, net.minecraft.server.level.ServerLevel sourceLevel) {
        net.minecraft.server.level.ServerLevel destLevel = sourceLevel.getServer().getLevel(dest.globalPos.dimension());
        if (destLevel == null) return;

        BlockPos destPos = dest.globalPos.pos();
        double[] offset = calcSpawnOffset(destLevel, destPos);
        double tx = offset[0], ty = offset[1], tz = offset[2];

        if (destLevel == sourceLevel) {
            entity.teleportTo(tx, ty, tz);
        } else {
            entity.teleport(new net.minecraft.world.level.portal.TeleportTransition(destLevel, new net.minecraft.world.phys.Vec3(tx, ty, tz), net.minecraft.world.phys.Vec3.ZERO, entity.getYRot(), entity.getXRot(), net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING));
        }
    }

    /**
     * The player path. Destinations are filtered as for entities, except that the hub has no mode
     * split. A single destination, or two-portal mode, teleports at once. Otherwise a selection
     * payload goes to the client and nothing moves yet.
     */
    public static void triggerTeleport(net.minecraft.world.entity.player.Player player, java.util.UUID portalId, BlockPos currentPos, net.minecraft.world.level.Level level) {
        if (level.isClientSide() || portalId == null) return;

        net.minecraft.server.level.ServerLevel serverLevel = (net.minecraft.server.level.ServerLevel) level;
        java.util.List<com.rallalin.logic.PortalLinkManager.PortalInfo> destinations =
                com.rallalin.logic.PortalLinkManager.get(serverLevel).getPortals(portalId);
        // Remove portals that are too close (same dimension, within 5 blocks)
        destinations.removeIf(p -> p.globalPos.dimension().equals(level.dimension())
                && p.globalPos.pos().distManhattan(currentPos) < 5);

        // Remove cross-dimension portals if cross-dimension teleport is disabled
        if (!com.rallalin.config.ModConfig.CROSS_DIMENSION_ENABLED.get()) {
            destinations.removeIf(p -> !p.globalPos.dimension().equals(level.dimension()));
        }

        if (destinations.isEmpty()) return;

        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            // If max two portals is enabled, or only one destination, teleport directly
            if (com.rallalin.config.ModConfig.MAX_TWO_PORTALS.get() || destinations.size() <= 1) {
                PortalLinkManager.PortalInfo dest = destinations.get(0);
                // Handler state is cleared before the move. The player is marked as just
                // teleported afterwards, alongside the cooldown.
                com.rallalin.logic.PortalTickHandler.clearState(serverPlayer);
                performTeleport(serverPlayer, dest);
                serverPlayer.setPortalCooldown();
                com.rallalin.logic.PortalTickHandler.markJustTeleported(serverPlayer);
                return;
            }

            // Open selection UI with destination entries (name, dim, coords + XP)
            java.util.List<PortalLinkManager.PortalInfo> allPortals =
                    com.rallalin.logic.PortalLinkManager.get(serverLevel).getPortals(portalId);

            // Source portal entry
            com.rallalin.network.ModPackets.PortalEntry sourceEntry = null;
            for (PortalLinkManager.PortalInfo info : allPortals) {
                // The first entry in this dimension within Manhattan distance 4 counts as the
                // source. An unnamed source shows as "Portal", and its distance 0, index -1 and
                // cost 0 set it apart from destination entries.
                if (info.globalPos.dimension().equals(level.dimension())
                        && info.globalPos.pos().distManhattan(currentPos) < 5) {
                    String srcName = info.name != null && !info.name.isEmpty() ? info.name : "Portal";
                    String srcDimId = getDimensionDisplayName(info.globalPos.dimension().identifier().toString());
                    sourceEntry = new com.rallalin.network.ModPackets.PortalEntry(
                            srcName, info.color, srcDimId, info.globalPos.pos(), 0, -1, 0);
                    break;
                }
            }

            boolean xpEnabled = com.rallalin.config.ModConfig.XP_COST_ENABLED.get();

            java.util.List<com.rallalin.network.ModPackets.PortalEntry> entries = new java.util.ArrayList<>();
            for (int i = 0; i < destinations.size(); i++) {
                PortalLinkManager.PortalInfo info = destinations.get(i);
                net.minecraft.core.BlockPos destPos = info.globalPos.pos();
                boolean sameDimension = info.globalPos.dimension().equals(level.dimension());
                // Straight-line distance, truncated to whole blocks. -1 marks another dimension,
                // which calculateXpCost prices as a cross-dimension trip. Example: a destination
                // 300 blocks away gives distance 300 and, with XP on, a cost of 3.
                int distance = sameDimension ? (int) Math.sqrt(destPos.distSqr(currentPos)) : -1;
                int xpCost = xpEnabled ? calculateXpCost(distance) : 0;
                // Unnamed destinations are numbered from 1 by their position in the filtered list.
                // The index i sent with the entry refers to that same filtered list.
                String name = (info.name != null && !info.name.isEmpty()) ? info.name : "Portal #" + (i + 1);
                String dimId = getDimensionDisplayName(info.globalPos.dimension().identifier().toString());
                entries.add(new com.rallalin.network.ModPackets.PortalEntry(name, info.color, dimId, destPos, distance, i, xpCost));
            }
            com.rallalin.network.ModPackets.offerSelection(serverPlayer,
                    new com.rallalin.network.ModPackets.OpenSelectionPayload(portalId, currentPos, sourceEntry, entries));
        }
    }

    /**
     * Levels charged for a trip. Examples: 250 blocks gives ceil(2.5) = 3, 0 blocks is raised to
     * 1, and 5000 blocks gives 50, cut to 30 unless XP_NO_LEVEL_LIMIT is set. Any negative
     * distance returns the cross-dimension cost.
     */
    public static int calculateXpCost(int distance) {
        if (distance < 0) {
            // Cross-dimension
            return com.rallalin.config.ModConfig.XP_CROSS_DIM_COST.get();
        }
        // ceil(distance / 100), at least 1, clamped to 30 levels unless XP_NO_LEVEL_LIMIT is on
        int cap = com.rallalin.config.ModConfig.XP_NO_LEVEL_LIMIT.get() ? Integer.MAX_VALUE : 30;
        int levels = Math.max(1, (int) Math.ceil(distance / 100.0));
        return Math.min(levels, cap);
    }

    /**
     * Turns a dimension id into a label. The three vanilla ids have fixed names. Other
     * "namespace:path" ids are title-cased with underscores read as spaces, for example
     * "mymod:deep_caves" becomes "Deep Caves (mymod)". Ids that do not split into exactly two
     * parts are returned unchanged.
     */
    private static String getDimensionDisplayName(String dimLocation) {
        return switch (dimLocation) {
            case "minecraft:overworld" -> "Overworld";
            case "minecraft:the_nether" -> "The Nether";
            case "minecraft:the_end" -> "The End";
            default -> {
                // Try to extract a readable name from the dimension location
                String[] parts = dimLocation.split(":");
                if (parts.length == 2) {
                    String modId = parts[0];
                    String dimName = parts[1].replace("_", " ");
                    // Capitalize each word
                    String[] words = dimName.split(" ");
                    StringBuilder sb = new StringBuilder();
                    for (String word : words) {
                        if (!word.isEmpty()) {
                            if (sb.length() > 0) sb.append(" ");
                            sb.append(Character.toUpperCase(word.charAt(0)));
                            if (word.length() > 1) sb.append(word.substring(1));
                        }
                    }
                    // A minecraft-namespace id that is not one of the three above gets no suffix,
                    // for example "minecraft:foo_bar" gives "Foo Bar".
                    if (!"minecraft".equals(modId)) {
                        sb.append(" (").append(modId).append(")");
                    }
                    yield sb.toString();
                }
                yield dimLocation;
            }
        };
    }

    /**
     * Returns {x, y, z} for where to place an arriving entity. For a wall portal it is one block
     * above the origin, centered. Because the origin is the portal's lowest block, origin
     * (10,64,20) gives (10.5, 65.0, 20.5). For a FloorPortalBlock it is above the first of north,
     * south, east, west that is not a floor portal block, or 1.5 above the center if all four are.
     */
    private static double[] calcSpawnOffset(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos destPos) {
        if (level.getBlockState(destPos).getBlock() instanceof com.rallalin.blocks.FloorPortalBlock) {
            for (net.minecraft.core.Direction dir : new net.minecraft.core.Direction[]{
                    net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.SOUTH,
                    net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.WEST}) {
                net.minecraft.core.BlockPos candidate = destPos.relative(dir);
                if (!(level.getBlockState(candidate).getBlock() instanceof com.rallalin.blocks.FloorPortalBlock)) {
                    return new double[]{candidate.getX() + 0.5, candidate.getY() + 1.0, candidate.getZ() + 0.5};
                }
            }
            return new double[]{destPos.getX() + 0.5, destPos.getY() + 1.5, destPos.getZ() + 0.5};
        }
        return new double[]{destPos.getX() + 0.5, destPos.getY() + 1.0, destPos.getZ() + 0.5};
    }

    /**
     * The XP check comes before any movement. Too few levels shows a message and the player stays
     * put. Creative players pass and pay nothing. The distance is measured from the player's
     * current block position.
     */
    public static void performTeleport(net.minecraft.server.level.ServerPlayer player, PortalLinkManager.PortalInfo dest) {
        net.minecraft.server.level.ServerLevel destLevel = player.level().getServer().getLevel(dest.globalPos.dimension());
        // Returns before any XP is charged if the destination dimension is not loaded on this
        // server.
        if (destLevel == null) return;

        if (com.rallalin.config.ModConfig.XP_COST_ENABLED.get()) {
            boolean sameDim = dest.globalPos.dimension().equals(player.level().dimension());
            int distanceBlocks = sameDim ? (int) Math.sqrt(dest.globalPos.pos().distSqr(player.blockPosition())) : -1;
            int cost = calculateXpCost(distanceBlocks);
            if (player.experienceLevel < cost && !player.getAbilities().instabuild) {
                player.sendOverlayMessage(Component.translatable("message.rallalin.not_enough_xp", cost));
                return;
            }
            if (!player.getAbilities().instabuild) {
                // A negative amount takes levels away.
                player.giveExperienceLevels(-cost);
            }
        }
        BlockPos destPos = dest.globalPos.pos();

        double[] spawnOffset = calcSpawnOffset(destLevel, destPos);
        double tx = spawnOffset[0], ty = spawnOffset[1], tz = spawnOffset[2];

        // Play teleport sound at the departure point
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.PORTAL_TRAVEL,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.5F, 1.0F);

        // Identity comparison. The same level uses a plain move, any other level goes through
        // TeleportTransition.
        if (destLevel == player.level()) {
            player.teleportTo(tx, ty, tz);
        } else {
            // Mark the player as mid-teleport while changing dimension
            com.rallalin.logic.PortalTickHandler.beginTeleport(player);
            // The finally block makes sure endTeleport runs even if teleport throws, so the
            // mid-teleport mark is never left set.
            try {
                player.teleport(new net.minecraft.world.level.portal.TeleportTransition(
                        destLevel,
                        new net.minecraft.world.phys.Vec3(tx, ty, tz),
                        net.minecraft.world.phys.Vec3.ZERO,
                        player.getYRot(), player.getXRot(),
                        net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING));
            } finally {
                com.rallalin.logic.PortalTickHandler.endTeleport(player);
            }
        }

        // A title appears only when the entry has showName set and a non-empty name, colored from
        // the entry's color.
        if (dest.showName && dest.name != null && !dest.name.isEmpty()) {
            // Send name as title (larger text than overlay)
            net.minecraft.ChatFormatting colorFormatting = getChatColor(dest.color);
            player.connection.send(new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(
                    Component.literal(dest.name).withStyle(colorFormatting)));
        }
    }

    /**
     * Maps dye color names, in any case, to the nearest chat color. Some pairs share one: orange
     * and brown are GOLD, magenta and pink are LIGHT_PURPLE. Unknown names give WHITE.
     */
    private static net.minecraft.ChatFormatting getChatColor(String colorName) {
        return switch (colorName.toLowerCase()) {
            case "white" -> net.minecraft.ChatFormatting.WHITE;
            case "orange" -> net.minecraft.ChatFormatting.GOLD;
            case "magenta" -> net.minecraft.ChatFormatting.LIGHT_PURPLE;
            case "light_blue" -> net.minecraft.ChatFormatting.AQUA;
            case "yellow" -> net.minecraft.ChatFormatting.YELLOW;
            case "lime" -> net.minecraft.ChatFormatting.GREEN;
            case "pink" -> net.minecraft.ChatFormatting.LIGHT_PURPLE;
            case "gray" -> net.minecraft.ChatFormatting.DARK_GRAY;
            case "light_gray" -> net.minecraft.ChatFormatting.GRAY;
            case "cyan" -> net.minecraft.ChatFormatting.DARK_AQUA;
            case "purple" -> net.minecraft.ChatFormatting.DARK_PURPLE;
            case "blue" -> net.minecraft.ChatFormatting.BLUE;
            case "brown" -> net.minecraft.ChatFormatting.GOLD;
            case "green" -> net.minecraft.ChatFormatting.DARK_GREEN;
            case "red" -> net.minecraft.ChatFormatting.RED;
            case "black" -> net.minecraft.ChatFormatting.BLACK;
            default -> net.minecraft.ChatFormatting.WHITE;
        };
    }

    @Override
    public void animateTick(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        if (isInactive) return; // No particles or sound for inactive portals
        // About one call in a hundred plays the ambient sound, pitched between 0.8 and 1.2.
        if (com.rallalin.config.ModConfig.PORTAL_AMBIENT_SOUND_ENABLED.get() && random.nextInt(100) == 0) {
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, net.minecraft.sounds.SoundEvents.PORTAL_AMBIENT, net.minecraft.sounds.SoundSource.BLOCKS, 0.5F, random.nextFloat() * 0.4F + 0.8F, false);
        }
        
        // Particles are switched separately from the sound, so the sound can play with particles
        // off.
        if (!com.rallalin.config.ModConfig.PORTAL_PARTICLES_ENABLED.get()) return;
        
        // Names not listed in getColorRgb give grey particles.
        float[] rgb = getColorRgb(colorName);
        net.minecraft.core.Direction.Axis axis = state.getValue(AXIS);
        // Four particles per call. j is -1 or +1 and picks one face of the slab. For a Z-axis
        // portal, j = -1 places x at pos + 0.25 with vx in (-2, 0], so the particle moves away
        // from the slab on that side. X-axis portals do the same along Z.
        for (int i = 0; i < 4; i++) {
            double x = pos.getX() + random.nextDouble();
            double y = pos.getY() + random.nextDouble();
            double z = pos.getZ() + random.nextDouble();
            double vx = (random.nextFloat() - 0.5F) * 0.5F;
            double vy = (random.nextFloat() - 0.5F) * 0.5F;
            double vz = (random.nextFloat() - 0.5F) * 0.5F;
            int j = random.nextInt(2) * 2 - 1;
            
            if (axis == Direction.Axis.Z) {
                x = pos.getX() + 0.5D + 0.25D * j;
                vx = random.nextFloat() * 2.0F * j;
            } else {
                z = pos.getZ() + 0.5D + 0.25D * j;
                vz = random.nextFloat() * 2.0F * j;
            }
            
            level.addParticle(new com.rallalin.particles.ColoredPortalParticleOptions(rgb[0], rgb[1], rgb[2]), x, y, z, vx, vy, vz);
        }
    }
    
    /**
     * RGB values from 0 to 1 for the sixteen dye names. Matching is exact and case-sensitive,
     * unlike getChatColor, and unknown names give mid grey.
     */
    public static float[] getColorRgb(String color) {
        return switch (color) {
            case "white" -> new float[]{1.0F, 1.0F, 1.0F};
            case "orange" -> new float[]{0.902F, 0.392F, 0.102F};
            case "magenta" -> new float[]{0.706F, 0.169F, 0.675F};
            case "light_blue" -> new float[]{0.282F, 0.627F, 0.859F};
            case "yellow" -> new float[]{0.980F, 0.800F, 0.067F};
            case "lime" -> new float[]{0.392F, 0.671F, 0.157F};
            case "pink" -> new float[]{0.961F, 0.529F, 0.635F};
            case "gray" -> new float[]{0.298F, 0.306F, 0.306F};
            case "light_gray" -> new float[]{0.600F, 0.600F, 0.557F};
            case "cyan" -> new float[]{0.149F, 0.494F, 0.490F};
            case "purple" -> new float[]{0.502F, 0.129F, 0.718F};
            case "blue" -> new float[]{0.114F, 0.169F, 0.682F};
            case "brown" -> new float[]{0.412F, 0.239F, 0.094F};
            case "green" -> new float[]{0.216F, 0.369F, 0.114F};
            case "red" -> new float[]{0.639F, 0.102F, 0.102F};
            case "black" -> new float[]{0.075F, 0.082F, 0.082F};
            default -> new float[]{0.5F, 0.5F, 0.5F};
        };
    }
    
    /**
     * Nothing is removed here. Any neighbour change that leaves this block without support
     * schedules tick one game tick later, and tick removes the connected portal. The state itself
     * is returned unchanged by super.
     */
    @Override
    public BlockState updateShape(BlockState state, net.minecraft.world.level.LevelReader level, net.minecraft.world.level.ScheduledTickAccess ticks, BlockPos currentPos, net.minecraft.core.Direction direction, BlockPos neighborPos, BlockState neighborState, net.minecraft.util.RandomSource random) {
        if (!canSurvive(state, level, currentPos)) {
            ticks.scheduleTick(currentPos, this, 1);
        }
        return super.updateShape(state, level, ticks, currentPos, direction, neighborPos, neighborState, random);
    }

    @Override
    public void tick(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
        // Remove every block of this exact portal block connected to the one that lost its frame,
        // capped at 1000. Blocks of other colors and inactive blocks are left alone. Each removed
        // block plays the standard block-break effect before it is removed.
        if (!canSurvive(state, level, pos)) {
            // Remove the whole connected portal if its frame is broken
            java.util.Set<BlockPos> toRemove = new java.util.HashSet<>();
            java.util.Queue<BlockPos> queue = new java.util.LinkedList<>();
            queue.add(pos);
            toRemove.add(pos);
            
            // The 1000 cap counts collected positions. Blocks past the cap stay for now, but once
            // their neighbours are gone they fail canSurvive and schedule their own ticks.
            while (!queue.isEmpty() && toRemove.size() < 1000) {
                BlockPos p = queue.poll();
                for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.values()) {
                    BlockPos next = p.relative(dir);
                    // Compared by identity with this block, so the spread follows only blocks of
                    // this exact registered instance.
                    if (!toRemove.contains(next) && level.getBlockState(next).getBlock() == this) {
                        toRemove.add(next);
                        queue.add(next);
                    }
                }
            }
            // Removal waits until collection is finished, so removing blocks cannot cut the search
            // short.
            for (BlockPos p : toRemove) {
                BlockState s = level.getBlockState(p);
                // This event plays the break particles and sound for the state being removed, read
                // before removeBlock clears it.
                level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, p, net.minecraft.world.level.block.Block.getId(s));
                level.removeBlock(p, false);
            }
        }
    }

    /**
     * Checks the four neighbours in the portal's plane: up, down, and the two sides along its axis
     * (east/west for X, north/south for Z). Each must be a PortalBlock of any color or state, or a
     * frame block. Example: an X-axis block with dirt below fails. The front and back are never
     * checked.
     */
    public boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) {
        net.minecraft.core.Direction.Axis axis = state.getValue(AXIS);
        net.minecraft.core.Direction[] dirs = axis == net.minecraft.core.Direction.Axis.X
                ? new net.minecraft.core.Direction[]{net.minecraft.core.Direction.UP, net.minecraft.core.Direction.DOWN, net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.WEST}
                : new net.minecraft.core.Direction[]{net.minecraft.core.Direction.UP, net.minecraft.core.Direction.DOWN, net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.SOUTH};
        
        for (net.minecraft.core.Direction dir : dirs) {
            BlockState neighbor = level.getBlockState(pos.relative(dir));
            if (!(neighbor.getBlock() instanceof PortalBlock) && !isFrameBlock(neighbor)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Vanilla obsidian or any registered colored obsidian counts as frame.
     */
    private static boolean isFrameBlock(BlockState state) {
        return state.is(net.minecraft.world.level.block.Blocks.OBSIDIAN) ||
               com.rallalin.registry.ModBlocks.COLORED_OBSIDIAN.values().stream().anyMatch(ro -> state.is(ro.get()));
    }
}
