/*
 * Implements a thin, walk-through floor portal block that comes in inactive and active colored
 * variants, with a block entity holding the shared portal data. An activation key used on an
 * inactive block flood-fills the connected inactive area into the key's colored active variant. It
 * stamps one UUID and one canonical origin into every block entity, registers a single entry with
 * PortalLinkManager, and then opens the naming screen. On active blocks, players inside are
 * reported to PortalTickHandler, other entities are sent through
 * PortalBlock.triggerEntityTeleport, and keys can copy the portal ID. Losing side support makes
 * updateShape schedule a tick, and that tick removes the whole connected area. PoolShapeDetector
 * separately tests whether a start position lies in a small, horizontally enclosed pool of
 * inactive portal water sources.
 */
package com.rallalin.blocks;

import com.mojang.serialization.MapCodec;
import com.rallalin.config.ModConfig;
import com.rallalin.items.ActivationKeyItem;
import com.rallalin.items.UniversalKeyItem;
import com.rallalin.particles.ColoredPortalParticleOptions;
import com.rallalin.registry.ModBlocks;
import com.rallalin.registry.ModDataComponents;
import com.rallalin.registry.ModFluids;
import com.rallalin.registry.ModItems;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Floor-mounted portal block.
 * - Active variants are placed when a portal is activated.
 * - Inactive variants have no ambient effects and never auto-teleport entities.
 * - Activation keys can turn inactive floor portals into active ones.
 */
public class FloorPortalBlock extends BaseEntityBlock implements Portal {

    // ========================================================================
    // HITBOX
    // ========================================================================
    // Thin 2-pixel slab in the middle of the block (y = 7..9).
    protected static final VoxelShape SHAPE = Block.box(0, 7, 0, 16, 9, 16);

    // ========================================================================
    // FIELDS
    // ========================================================================
    private final String colorName;
    /**
     * Selects the behaviour branch everywhere below: inactive variants skip ambient effects, never
     * auto-teleport, report a null portal ID, and react to activation keys by activating instead
     * of copying.
     */
    private final boolean isInactive;

    // ========================================================================
    // CONSTRUCTOR
    // ========================================================================
    public FloorPortalBlock(String color, boolean isInactive, BlockBehaviour.Properties properties) {
        super(properties);
        this.colorName = color;
        this.isInactive = isInactive;
    }

    public String getColorName() { return colorName; }
    public boolean isInactive() { return isInactive; }

    @Override
    public MapCodec<FloorPortalBlock> codec() {
        // Color and inactive flag are constructor arguments rather than Properties, so the codec
        // closes over this instance's values to rebuild an equivalent block.
        return simpleCodec(p -> new FloorPortalBlock(colorName, isInactive, p));
    }

    // ========================================================================
    // PORTAL INTERFACE
    // ========================================================================
    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        // With the wait set to the largest int, the built-in portal countdown never finishes;
        // together with the null destination below, the Portal interface itself never moves an
        // entity.
        return Integer.MAX_VALUE;
    }

    @Override
    public @Nullable TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        return null;
    }

    @Override
    public Portal.Transition getLocalTransition() {
        // Requests the confusion-style local transition, the screen effect used while standing in
        // a portal.
        return Portal.Transition.CONFUSION;
    }

    // ========================================================================
    // BLOCK HITBOX (16x2x16, pressure-plate-like)
    // ========================================================================
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The 16x2x16 outline is used for targeting and hit detection only.
        return SHAPE;
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // An empty collision shape lets entities walk through the slab, which is what makes
        // entityInside fire for them.
        return Shapes.empty();
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The block is drawn from its block model.
        return RenderShape.MODEL;
    }

    // ========================================================================
    // BLOCK ENTITY
    // ========================================================================
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The new entity gets this block's color at once, so the entity of a freshly placed block
        // already carries the correct color before any activation overwrites it.
        PortalBlockEntity be = new PortalBlockEntity(pos, state);
        be.setColor(colorName);
        return be;
    }

    // ========================================================================
    // SURVIVAL CHECK
    // ========================================================================
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The vanilla survival check is bypassed; support is instead enforced by
        // canFloorPortalSurvive through updateShape and the scheduled tick.
        return true;
    }

    /**
     * Checks whether a floor portal at the given position has support.
     * Side neighbors must be either:
     *   - Another FloorPortalBlock, OR
     *   - A non-air, non-replaceable block without fluid.
     * Air, replaceable blocks (grass, etc.), and fluids do NOT provide support.
     */
    private static boolean canFloorPortalSurvive(LevelReader level, BlockPos pos) {
        // All four sides must pass, and one failing side is enough to lose support. Example: in a
        // 2x2 area surrounded by stone, each block has two portal neighbours (skipped) and two
        // stone neighbours, so it survives; breaking one of those stones fails the blocks beside
        // it. The block below is never checked.
        for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            BlockState neighbor = level.getBlockState(pos.relative(dir));
            // Any floor portal counts as support, whatever its color or active state.
            if (neighbor.getBlock() instanceof FloorPortalBlock) continue;
            boolean isSolid = !neighbor.isAir() && !neighbor.canBeReplaced()
                    && neighbor.getFluidState().isEmpty();
            if (!isSolid) return false;
        }
        return true;
    }

    /**
     * Called when a neighboring block is updated. If a horizontal neighbor changed
     * and the portal lost support, schedule a tick so it can remove itself.
     */
    @Override
    public BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos currentPos, Direction direction,
                                     BlockPos neighborPos, BlockState neighborState,
                                     RandomSource random) {
        // Changes above or below never trigger a support check.
        if (direction.getAxis().isHorizontal()) {
            if (!canFloorPortalSurvive(level, currentPos)) {
                // Removal is deferred by one tick instead of being done inside the shape update.
                ticks.scheduleTick(currentPos, this, 1);
            }
        }
        // The state itself is returned unchanged; only the scheduled tick can remove the block.
        return super.updateShape(state, level, ticks, currentPos, direction, neighborPos, neighborState, random);
    }

    /**
     * Scheduled tick: if this portal lost support, remove the entire
     * connected area of this portal block via BFS flood-fill.
     */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Support is re-checked here because the neighbour may have been restored before the tick
        // ran.
        if (!canFloorPortalSurvive(level, pos)) {
            Set<BlockPos> toRemove = new HashSet<>();
            Queue<BlockPos> queue = new LinkedList<>();
            queue.add(pos);
            toRemove.add(pos);
            // Collection stops once the set reaches 1000 positions, and the last pass can add up
            // to four more, so a larger area is only partly gathered in this tick.
            while (!queue.isEmpty() && toRemove.size() < 1000) {
                BlockPos p = queue.poll();
                for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                    BlockPos next = p.relative(dir);
                    if (!toRemove.contains(next)) {
                        // Compares against this exact block instance, so only blocks of the same
                        // color and the same active state are gathered; adjacent variants of other
                        // kinds stay in place.
                        if (level.getBlockState(next).getBlock() == this) {
                            toRemove.add(next);
                            queue.add(next);
                        }
                    }
                }
            }
            for (BlockPos p : toRemove) {
                BlockState s = level.getBlockState(p);
                // Spawn block-break particles
                level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, p, Block.getId(s));
                // Each removal notifies neighbours, so any same-variant blocks left beyond the cap
                // can schedule their own removal through updateShape.
                level.removeBlock(p, false);
            }
        }
    }

    // ========================================================================
    // NATURAL CLIENT-SIDE EFFECTS
    // ========================================================================
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, net.minecraft.util.RandomSource random) {
        // Inactive portals should not have any natural effects
        if (isInactive) return;

        // Occasionally play portal ambient sound (unless disabled by config)
        if (ModConfig.PORTAL_AMBIENT_SOUND_ENABLED.get() && random.nextInt(100) == 0) {
            // Plays on roughly 1 in 100 animate calls, at a pitch between 0.8 and 1.2.
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    SoundEvents.PORTAL_AMBIENT, SoundSource.BLOCKS, 0.5F, random.nextFloat() * 0.4F + 0.8F, false);
        }

        // Spawn colored portal particles (unless disabled by config)
        if (!ModConfig.PORTAL_PARTICLES_ENABLED.get()) return;

        // The array is read as red, green and blue at indices 0 to 2.
        float[] rgb = PortalBlock.getColorRgb(colorName);
        for (int i = 0; i < 4; i++) {
            double x = pos.getX() + random.nextDouble();
            // 0.5625 is 9/16, the top face of SHAPE, so particles start on the slab's surface.
            double y = pos.getY() + 0.5625;
            double z = pos.getZ() + random.nextDouble();
            // Horizontal speeds fall in -0.25..0.25, and the upward speed falls in 0..2.
            double vx = (random.nextFloat() - 0.5F) * 0.5F;
            double vz = (random.nextFloat() - 0.5F) * 0.5F;
            double vy = random.nextFloat() * 2.0F;
            level.addParticle(new ColoredPortalParticleOptions(rgb[0], rgb[1], rgb[2]), x, y, z, vx, vy, vz);
        }
    }

    // ========================================================================
    // ENTITY INSIDE — player preview + entity auto-teleport
    // ========================================================================
    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                             net.minecraft.world.entity.InsideBlockEffectApplier effectApplier, boolean isPrecise) {
        // Riders, vehicles and entities that canUsePortal refuses are ignored entirely.
        if (entity.isPassenger() || entity.isVehicle() || !entity.canUsePortal(false)) return;
        if (!entity.isOnPortalCooldown()) {
            // The entity is registered as inside a portal only while it is off cooldown, so the
            // built-in portal state is not refreshed during cooldown.
            entity.setAsInsidePortal(this, pos);
        }
        if (entity instanceof Player player) {
            if (level.isClientSide()) {
                // The client side only records the color for the player's overlay; all tracking
                // happens on the server.
                com.rallalin.client.PortalOverlayRenderer.setCurrentColor(colorName);
            } else {
                if (isInactive) {
                    // Inactive portals report no portal ID and use the block's own position as
                    // origin.
                    com.rallalin.logic.PortalTickHandler.setInPortal(player, colorName, null, pos, level);
                } else {
                    BlockEntity be = level.getBlockEntity(pos);
                    if (be instanceof PortalBlockEntity pbe) {
                        // When the block entity has no origin, the block's own position stands in
                        // for it. The ID may still be null here, and a player is not reported at
                        // all if the block entity is missing.
                        com.rallalin.logic.PortalTickHandler.setInPortal(player, colorName, pbe.getPortalId(), Objects.requireNonNullElse(pbe.getPortalOrigin(), pos), level);
                    }
                }
            }
        } else if (!level.isClientSide() && !isInactive && !entity.isOnPortalCooldown()) {
            // Entity auto-teleport (active floor portal only)
            BlockEntity be = level.getBlockEntity(pos);
            // Non-player teleport requires an assigned portal ID, unlike the player branch.
            if (be instanceof PortalBlockEntity pbe && pbe.getPortalId() != null) {
                PortalBlock.triggerEntityTeleport(entity, pbe.getPortalId(), Objects.requireNonNullElse(pbe.getPortalOrigin(), pos), level);
            }
        }
    }

    // ========================================================================
    // USE ITEM ON — activation key activation + universal key operations
    // ========================================================================
    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // --- Activation key on floor portal: ACTIVATE or COPY ID ---
        if (stack.getItem() instanceof ActivationKeyItem key) {
            if (isInactive) {
                // Inactive floor portal: activate with this key
                if (!level.isClientSide()) {
                    // Only the server activates; both sides return a success result so the hand
                    // swing happens on each side.
                    activatePortal((ServerLevel) level, pos, player, key.getColor(), key, stack);
                }
                return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
            } else {
                // Active floor portal: copy portal ID and name to clicked key
                if (!level.isClientSide()) {
                    BlockEntity be = level.getBlockEntity(pos);
                    if (be instanceof PortalBlockEntity pbe && pbe.getPortalId() != null) {
                        UUID portalId = pbe.getPortalId();
                        // The ID is always copied. Name and show-name are copied when a matching
                        // entry has a non-empty name; otherwise the key's old ones are cleared.
                        stack.set(ModDataComponents.PORTAL_ID.get(), portalId);
                        java.util.List<com.rallalin.logic.PortalLinkManager.PortalInfo> infos =
                                com.rallalin.logic.PortalLinkManager.get((ServerLevel) level).getPortals(portalId);
                        // findInfo prefers the entry whose position equals this block's origin and
                        // otherwise falls back to the first entry for the ID.
                        com.rallalin.logic.PortalLinkManager.PortalInfo matched = findInfo(infos, pbe.getPortalOrigin());
                        if (matched != null && matched.name != null && !matched.name.isEmpty()) {
                            stack.set(ModDataComponents.PORTAL_NAME.get(), matched.name);
                            stack.set(ModDataComponents.PORTAL_SHOW_NAME.get(), matched.showName);
                        } else {
                            stack.set(ModDataComponents.PORTAL_NAME.get(), null);
                            stack.set(ModDataComponents.PORTAL_SHOW_NAME.get(), null);
                        }
                        level.playSound(null, pos, SoundEvents.ILLUSIONER_MIRROR_MOVE,
                                SoundSource.BLOCKS, 1.0F, 1.2F);
                        // The ID copy feedback is only sent when an ID was found; otherwise the
                        // click still reports success but changes nothing.
                        player.sendOverlayMessage(
                                net.minecraft.network.chat.Component.translatable("message.rallalin.id_copied")
                                        .withStyle(net.minecraft.ChatFormatting.GREEN));
                    }
                }
                return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
            }
        }

        // --- Universal key on active floor portal: rename/toggle (shift) or convert to colored key (no shift) ---
        if (stack.getItem() instanceof UniversalKeyItem && !isInactive) {
            // Sneaking opens the rename and toggle screen; a plain use converts the key instead.
            if (player.isShiftKeyDown()) {
                if (!level.isClientSide()) {
                    this.openNamingUI((ServerPlayer) player, pos);
                }
                return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
            } else {
                if (!level.isClientSide()) {
                    this.convertUniversalKeyToColored(level, pos, player, stack);
                }
                return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
            }
        }

        // Other items fall through so the block's empty-hand interaction can run.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    // ========================================================================
    // ACTIVATION — replace inactive floor portal with active variant
    // ========================================================================
    /**
     * Activates a portal by replacing all connected inactive floor portal
     * blocks with active variants and registering the portal.
     */
    private void activatePortal(ServerLevel level, BlockPos pos, Player player, String color,
                                ActivationKeyItem key, ItemStack keyStack) {
        // Generate or reuse portal ID
        UUID existingId = keyStack.get(ModDataComponents.PORTAL_ID.get());
        // Reusing the key's ID links this new portal to the earlier ones made with that key; a key
        // without an ID starts a fresh, unlinked portal.
        UUID id = existingId != null ? existingId : UUID.randomUUID();

        // Check limit
        if (ModConfig.MAX_TWO_PORTALS.get()) {
            java.util.List<com.rallalin.logic.PortalLinkManager.PortalInfo> portals =
                    com.rallalin.logic.PortalLinkManager.get(level).getPortals(id);
            // With two entries already registered under the ID, an explosion of power 2 is
            // triggered at the clicked block and activation is abandoned. No blocks change and the
            // key is kept.
            if (portals.size() >= 2) {
                level.explode(null, pos.getX(), pos.getY(), pos.getZ(), 2.0F, Level.ExplosionInteraction.BLOCK);
                player.sendOverlayMessage(net.minecraft.network.chat.Component.literal("Portal overload! Explosion imminent!"));
                return;
            }
        }

        // Activate every inactive floor portal in the connected area
        BlockState newState = ModBlocks.COLORED_FLOOR_PORTALS.get(color).get().defaultBlockState();
        // The active variant is looked up by the key's color, not the block's, so the whole area
        // takes the key's color.
        Set<BlockPos> filled = fillFloorPortal(level, pos, newState, color, id);

        // Compute canonical origin: min X, tie-broken by min Z
        BlockPos origin = pos;
        for (BlockPos p : filled) {
            // Example: for filled positions (3,64,5), (2,64,7) and (2,64,4), the lowest X is 2,
            // and among those the lower Z of 4 wins, giving origin (2,64,4). Y is the same for all
            // of them because the fill is horizontal only.
            if (p.getX() < origin.getX() || (p.getX() == origin.getX() && p.getZ() < origin.getZ())) {
                origin = p;
            }
        }
        for (BlockPos p : filled) {
            // Every block in the area stores the same origin, so any block resolves to the one
            // registry entry, and block-entity removal later unregisters by this origin.
            if (level.getBlockEntity(p) instanceof PortalBlockEntity pbe) {
                pbe.setPortalOrigin(origin);
            }
        }

        String portalName = "";
        boolean showName = false;
        String savedName = keyStack.get(ModDataComponents.PORTAL_NAME.get());
        // Name and show-name carried on the key are restored, defaulting to an empty name and
        // hidden.
        if (savedName != null) portalName = savedName;
        Boolean savedShowName = keyStack.get(ModDataComponents.PORTAL_SHOW_NAME.get());
        if (savedShowName != null) showName = savedShowName;
        // One PortalInfo is registered for the whole area, keyed by the shared ID and located at
        // the canonical origin.
        com.rallalin.logic.PortalLinkManager.get(level).addPortal(id,
                new com.rallalin.logic.PortalLinkManager.PortalInfo(
                        GlobalPos.of(level.dimension(), origin),
                        portalName,
                        showName,
                        color));

        level.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);

        // Consume activation key (unless creative)
        if (!player.getAbilities().instabuild) {
            // Creative players keep the key.
            keyStack.shrink(1);
        }

        // This has to come after addPortal, because openNamingUI looks up the registered entry
        // matching the origin to prefill the screen.
        openNamingUI((ServerPlayer) player, pos);
    }

    /**
     * BFS flood-fill: find all connected inactive floor portal blocks
     * starting from the interaction point and replace them with the active
     * state. Returns the set of positions that were visited.
     */
    private Set<BlockPos> fillFloorPortal(Level level, BlockPos pos, BlockState newState, String color, UUID id) {
        Set<BlockPos> filled = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();
        queue.add(pos);
        // The start is marked visited before the loop, so it is never queued twice.
        filled.add(pos);

        // This uses the same cap of roughly 1000 positions as the removal flood-fill; larger
        // inactive areas are only partly activated.
        while (!queue.isEmpty() && filled.size() < 1000) {
            BlockPos p = queue.poll();
            BlockState current = level.getBlockState(p);

            // Only fill inactive floor portals
            if (current.getBlock() instanceof FloorPortalBlock fb && fb.isInactive()) {
                // Setting the state creates a new block entity through newBlockEntity, so color
                // and ID must be written to that new entity afterwards.
                level.setBlock(p, newState, Block.UPDATE_ALL);
                if (level.getBlockEntity(p) instanceof PortalBlockEntity pbe) {
                    pbe.setColor(color);
                    pbe.setPortalId(id);
                }

                // Visit 4 horizontal neighbors
                for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                    BlockPos next = p.relative(dir);
                    if (!filled.contains(next)) {
                        BlockState ns = level.getBlockState(next);
                        // Inactive floor portals of any color are joined, since only the inactive
                        // flag is tested.
                        if (ns.getBlock() instanceof FloorPortalBlock nfb && nfb.isInactive()) {
                            filled.add(next);
                            queue.add(next);
                        }
                    }
                }
            }
        }
        // Every returned position was inactive when it was queued, the starting block included.
        return filled;
    }

    /**
     * Converts a universal key used on an active floor portal into the
     * corresponding colored activation key with the same portal ID.
     */
    private void convertUniversalKeyToColored(Level level, BlockPos pos, Player player, ItemStack universalKeyStack) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof PortalBlockEntity pbe && pbe.getPortalId() != null) {
            String portalColor = pbe.getColor();
            UUID portalId = pbe.getPortalId();
            // If no activation key is registered for the stored color, nothing happens and the
            // universal key is not consumed.
            if (ModItems.ACTIVATION_KEYS.containsKey(portalColor)) {
                if (!player.getAbilities().instabuild) {
                    universalKeyStack.shrink(1);
                }
                ItemStack newKey = new ItemStack(ModItems.ACTIVATION_KEYS.get(portalColor).get(), 1);
                // The new key carries only the ID; name and show-name are not copied onto it.
                newKey.set(ModDataComponents.PORTAL_ID.get(), portalId);
                if (!player.getInventory().add(newKey)) {
                    // When the inventory cannot take the key, it is dropped at the player instead.
                    player.drop(newKey, false);
                }
                level.playSound(null, pos, SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.BLOCKS, 1.0F, 1.0F);
                player.sendOverlayMessage(Component.literal("Copied portal ID (color: " + portalColor + ")"));
            }
        }
    }

    private static com.rallalin.logic.PortalLinkManager.PortalInfo findInfo(
            java.util.List<com.rallalin.logic.PortalLinkManager.PortalInfo> infos, BlockPos origin) {
        if (origin != null) {
            for (com.rallalin.logic.PortalLinkManager.PortalInfo info : infos) {
                if (info.globalPos.pos().equals(origin)) return info;
            }
        }
        return infos.isEmpty() ? null : infos.get(0);
    }

    /**
     * Opens the naming/settings screen for a floor portal block via payload.
     * @param pos the position of the portal block to configure
     */
    private void openNamingUI(ServerPlayer player, BlockPos pos) {
        // These defaults are sent when there is no block entity, no ID, or no entry at the origin;
        // there is no first-entry fallback here, unlike findInfo.
        String currentName = "";
        boolean showName = false;
        if (player.level().getBlockEntity(pos) instanceof PortalBlockEntity pbe) {
            UUID portalId = pbe.getPortalId();
            if (portalId != null) {
                for (com.rallalin.logic.PortalLinkManager.PortalInfo info :
                        com.rallalin.logic.PortalLinkManager.get(player.level()).getPortals(portalId)) {
                    // A null origin matches no entry, so the defaults remain.
                    if (info.globalPos.pos().equals(pbe.getPortalOrigin())) {
                        currentName = info.name;
                        showName = info.showName;
                        break;
                    }
                }
            }
        }
        // The screen is opened on the client with the block position, current name and show flag.
        com.rallalin.network.ModPackets.sendToPlayer(player,
                new com.rallalin.network.ModPackets.OpenNamingPayload(pos, currentName, showName));
    }

    // ========================================================================
    // FRAME BUILDING (static helpers for colored obsidian items)
    // ========================================================================

    /**
     * Checks if a block is an obsidian or colored obsidian frame block.
     */
    public static boolean isFrameBlock(BlockState state) {
        // Vanilla obsidian counts, as does every registered colored obsidian; the registry map is
        // streamed on each call.
        return state.is(Blocks.OBSIDIAN) ||
               ModBlocks.COLORED_OBSIDIAN.values().stream()
                   .anyMatch(ro -> state.is(ro.get()));
    }

    // ========================================================================
    // FLOODED POOL SHAPE DETECTOR
    // ========================================================================
    /**
     * Detects a horizontally enclosed pool of inactive portal water source
     * blocks, at most MAX_BLOCKS in size.
     */
    public static class PoolShapeDetector {
        /**
         * The limit counts every visited position, wall positions included, not only water blocks.
         */
        private static final int MAX_BLOCKS = 64;

        /**
         * Insertion order keeps the pool blocks in the breadth-first order they were reached.
         */
        private final Set<BlockPos> poolBlocks = new LinkedHashSet<>();
        /**
         * Remains false unless the search finishes without hitting any rejecting case.
         */
        private boolean valid = false;

        /**
         * On the client nothing is detected, so the result is always invalid and empty.
         */
        public PoolShapeDetector(Level level, BlockPos start) {
            // Server-side only
            if (level.isClientSide()) return;
            detect(level, start);
        }

        private void detect(Level level, BlockPos start) {
            // Start detection only if the initial block is a SOURCE block
            FluidState startFluid = level.getFluidState(start);
            if (!startFluid.getType().isSame(ModFluids.SOURCE_INACTIVE_PORTAL_WATER.get())) return;
            // The start must be a source block of the inactive portal water, not flowing water.
            if (!startFluid.isSource()) return;

            Queue<BlockPos> queue = new LinkedList<>();
            Set<BlockPos> visited = new HashSet<>();
            queue.add(start);
            visited.add(start);

            while (!queue.isEmpty()) {
                // Example: a single source block boxed in by four stone blocks visits five
                // positions and passes. Neighbours are added before they are tested, so walls use
                // up the 64-position budget too.
                if (visited.size() > MAX_BLOCKS) {
                    return; // Pool too large
                }
                BlockPos p = queue.poll();
                // Blocks are added as they are polled, so after an early return this set may hold
                // a partial pool; check isValid before using it.
                poolBlocks.add(p);

                // Check 4 horizontal neighbors
                for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                    BlockPos neighbor = p.relative(dir);
                    if (visited.contains(neighbor)) continue;
                    // Marking a neighbour visited before testing it ensures each wall or water
                    // position is examined only once.
                    visited.add(neighbor);

                    FluidState fs = level.getFluidState(neighbor);
                    BlockState bs = level.getBlockState(neighbor);

                    // Only horizontal enclosure is tested; the floor under the pool is never
                    // examined.
                    if (fs.getType().isSame(ModFluids.SOURCE_INACTIVE_PORTAL_WATER.get()) && fs.isSource()) {
                        queue.add(neighbor);
                    } else if (!fs.isEmpty()) {
                        // Other or flowing fluid → not a stable floor pool
                        return;
                    } else if (bs.isAir() || bs.canBeReplaced()) {
                        // Pool is not enclosed → not a portal candidate
                        return;
                    }
                }
            }
            valid = true;
        }

        public boolean isValid() { return valid; }
        public Set<BlockPos> getPoolBlocks() { return poolBlocks; }
    }
}
