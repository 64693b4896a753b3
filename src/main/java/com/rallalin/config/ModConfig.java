package com.rallalin.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common and client config specs for Universal Portals.
 */
public class ModConfig {
    // ======================== CONFIG BUILDER ========================

    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ======================== GENERAL ========================

    /**
     * If true, a player attempting to create a 3rd portal with the same ID will
     * cause an explosion. If false, the system follows "Hub" mode,
     * allowing any number of portals to link to the same ID network.
     */
    public static final ModConfigSpec.BooleanValue MAX_TWO_PORTALS;

    /**
     * If true, portals can teleport between different dimensions (Overworld, Nether, End).
     * Default: true. Set to false to restrict portals within the same dimension.
     */
    public static final ModConfigSpec.BooleanValue CROSS_DIMENSION_ENABLED;

    // ======================== XP COST ========================

    /**
     * If true, teleporting through a portal costs XP levels scaled by distance:
     * 1 level per 100 blocks, minimum 1 level.
     * If the player lacks the required levels, teleportation fails.
     * Default: false.
     */
    public static final ModConfigSpec.BooleanValue XP_COST_ENABLED;

    /**
     * If true, the XP cost has no upper cap (default cap is 30 levels).
     * With the cap disabled, a portal 5000 blocks away costs 50 levels, etc.
     * Default: false.
     */
    public static final ModConfigSpec.BooleanValue XP_NO_LEVEL_LIMIT;

    /**
     * XP level cost for cross-dimension teleportation (when xpCostEnabled=true).
     * Default: 5 levels. Set to 0 to use normal distance-based cost (not recommended
     * since cross-dimension distances are undefined).
     */
    public static final ModConfigSpec.IntValue XP_CROSS_DIM_COST;

    // ======================== ACTIVATION KEY ========================

    /**
     * If true, an activation key of any color can copy the ID of a portal with
     * a different color. This allows portals of different colors to be linked
     * together (e.g. blue portal ↔ red portal).
     * Default: true.
     */
    public static final ModConfigSpec.BooleanValue CROSS_COLOR_LINKING_ENABLED;

    // ======================== PORTAL BEHAVIOR ========================

    /**
     * If true, non-player entities (mobs, items) can also teleport through portals.
     * Only applies when maxTwoPortals = false.
     * Default: true.
     */
    public static final ModConfigSpec.BooleanValue ENTITY_TELEPORT_IN_HUB_ENABLED;

    /**
     * Hub mode setting for non-player entity teleportation.
     * If true, non-player entities teleport to a random destination portal.
     * If false, non-player entities only teleport between the first two portals
     * sharing the same ID.
     * Default: false.
     */
    public static final ModConfigSpec.BooleanValue ENTITY_TELEPORT_RANDOM;

    /**
     * If true, active portals randomly play the Nether portal ambient sound.
     * Default: true.
     */
    public static final ModConfigSpec.BooleanValue PORTAL_AMBIENT_SOUND_ENABLED;

    // ======================== ITEMS ========================

    /**
     * If true, the Portable Portal item is craftable and functional.
     * Default: true.
     */
    public static final ModConfigSpec.BooleanValue ENABLE_PORTABLE_PORTAL;

    /**
     * If true, the Rift Bottle item is craftable and functional.
     * Default: true.
     */
    public static final ModConfigSpec.BooleanValue ENABLE_RIFT_BOTTLE;

    /**
     * Maximum number of uses for the Pocket Portal before it needs repair.
     * Default: 8.
     */
    public static final ModConfigSpec.IntValue POCKET_PORTAL_MAX_USES;

    static {
        // Every common key is written under a "General" section of the config file, and the pop()
        // at the end of this block must match this push.
        BUILDER.push("General");

        // The default of false means hub mode: any number of portals may share one ID.
        MAX_TWO_PORTALS = BUILDER
                .comment("If true, attempting to create a 3rd portal with the same ID will cause an explosion.")
                .define("maxTwoPortals", false);

        CROSS_DIMENSION_ENABLED = BUILDER
                .comment("If true, portals can teleport between different dimensions. If false, portals only work within the same dimension.")
                .define("crossDimensionEnabled", true);

        XP_COST_ENABLED = BUILDER
                .comment("If true, teleporting through a portal costs XP levels.",
                         "Cost scales with distance: 1 level per 100 blocks, minimum 1 level.",
                         "Cross-dimension teleports always cost the maximum (30 levels by default).",
                         "Players without enough levels cannot teleport.")
                .define("xpCostEnabled", false);

        XP_NO_LEVEL_LIMIT = BUILDER
                .comment("If true, the XP cost has no upper cap (default cap is 30 levels).",
                         "With the cap disabled, a portal 5000 blocks away costs 50 levels, etc.")
                .define("xpNoLevelLimit", false);

        // Accepted range is 0 to 100 levels. A value of 0 hands cross-dimension trips back to the
        // distance formula.
        XP_CROSS_DIM_COST = BUILDER
                .comment("XP level cost for cross-dimension teleportation (when xpCostEnabled=true).",
                         "Default: 5 levels. Set to 0 to use normal distance-based cost (not recommended",
                         "since cross-dimension distances are undefined).")
                .defineInRange("xpCrossDimCost", 5, 0, 100);

        CROSS_COLOR_LINKING_ENABLED = BUILDER
                .comment("If true, an activation key of any color can copy the ID of a portal with a different color.",
                         "This allows portals of different colors to be linked together (e.g. blue portal <-> red portal).",
                         "Default: true.")
                .define("crossColorLinkingEnabled", true);

        // Only read in hub mode. With maxTwoPortals=true, this setting has no effect on entities.
        ENTITY_TELEPORT_IN_HUB_ENABLED = BUILDER
                .comment("(Hub mode only, maxTwoPortals=false) If true, non-player entities (mobs, items) can teleport through portals.")
                .define("entityTeleportInHubEnabled", true);

        // Also hub-mode only. It chooses between a random destination and the first two portals of
        // the ID.
        ENTITY_TELEPORT_RANDOM = BUILDER
                .comment("(Hub mode only) If true, non-player entities teleport to a random destination portal. If false, they only teleport between the first two portals sharing the same ID.")
                .define("entityTeleportRandom", false);

        PORTAL_AMBIENT_SOUND_ENABLED = BUILDER
                .comment("If true, active portals randomly play the ambient portal sound (like the Nether portal).")
                .define("portalAmbientSoundEnabled", true);

        ENABLE_PORTABLE_PORTAL = BUILDER
                .comment("If true, the Portable Portal item is craftable and functional.")
                .define("enablePortablePortal", true);

        ENABLE_RIFT_BOTTLE = BUILDER
                .comment("If true, the Rift Bottle item is craftable and functional.")
                .define("enableRiftBottle", true);

        // Range is 1 to 64, so a configured maximum is never zero. Item tooltips read this live,
        // so changing it does not rewrite counts already stored on stacks.
        POCKET_PORTAL_MAX_USES = BUILDER
                .comment("Maximum number of uses for the Pocket Portal before it needs repair with Portal Powder.")
                .defineInRange("pocketPortalMaxUses", 8, 1, 64);

        BUILDER.pop();
    }

    /**
     * Static initializers run in textual order. This must stay below the static block above, or
     * build() would run before any value is defined and the spec would be empty.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    // ======================== CLIENT CONFIG ========================

    public static final ModConfigSpec.Builder CLIENT_BUILDER = new ModConfigSpec.Builder();

    /**
     * If true, portal particles are displayed. Client-side setting.
     * Default: true.
     */
    public static final ModConfigSpec.BooleanValue PORTAL_PARTICLES_ENABLED;

    static {
        // Client-only keys use their own builder and section, so they never appear in the common
        // spec.
        CLIENT_BUILDER.push("Client");

        PORTAL_PARTICLES_ENABLED = CLIENT_BUILDER
                .comment("If true, portal particles are displayed. Client-side setting.")
                .define("portalParticlesEnabled", true);

        CLIENT_BUILDER.pop();
    }

    /**
     * Same ordering rule as SPEC: it must be built after the client static block has defined its
     * values.
     */
    public static final ModConfigSpec CLIENT_SPEC = CLIENT_BUILDER.build();
}
