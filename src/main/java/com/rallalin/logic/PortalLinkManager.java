/*
 * Stores portal records as saved data, grouped under a UUID key. Each record holds a
 * dimension-qualified position, a display name, a flag for showing that name, and a color. `get`
 * always resolves the overworld's storage, so every dimension reads and writes one shared
 * instance. Mutating methods call `setDirty` so the game persists the change, and the codec
 * round-trips the map as UUID strings mapped to lists of records.
 */
package com.rallalin.logic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class PortalLinkManager extends SavedData {

    /**
     * The position is final while the name, flag and color stay mutable, so `updatePortalName`
     * edits records in place inside the stored lists.
     */
    public static class PortalInfo {
        public final GlobalPos globalPos;
        public String name;
        public boolean showName;
        public String color;

        public PortalInfo(GlobalPos globalPos, String name, boolean showName, String color) {
            this.globalPos = globalPos;
            this.name = name;
            this.showName = showName;
            this.color = color;
        }

        /**
         * These defaults match the codec's fallbacks: an empty name, the name hidden, and
         * `"purple"`.
         */
        public PortalInfo(GlobalPos globalPos) {
            this(globalPos, "", false, "purple");
        }

        /**
         * Only `"pos"` is required, and absent optional fields decode to the same defaults as the
         * short constructor.
         */
        public static final Codec<PortalInfo> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        GlobalPos.CODEC.fieldOf("pos").forGetter(i -> i.globalPos),
                        Codec.STRING.optionalFieldOf("name", "").forGetter(i -> i.name),
                        Codec.BOOL.optionalFieldOf("showName", false).forGetter(i -> i.showName),
                        Codec.STRING.optionalFieldOf("color", "purple").forGetter(i -> i.color)
                ).apply(instance, PortalInfo::new)
        );
    }

    /**
     * Keyed by the UUID given to `addPortal`, and each list holds every record added under that
     * key in insertion order.
     */
    private final Map<UUID, List<PortalInfo>> portals = new HashMap<>();

    private static final Codec<PortalLinkManager> CODEC = Codec.unboundedMap(
            UUIDUtil.STRING_CODEC,
            PortalInfo.CODEC.listOf()
    ).xmap(
        map -> {
            PortalLinkManager manager = new PortalLinkManager();
            // Decoded lists are copied into `ArrayList`s so that later `add` and `removeIf` calls
            // have a mutable list to work on.
            map.forEach((k, v) -> manager.portals.put(k, new ArrayList<>(v)));
            return manager;
        },
        manager -> new HashMap<>(manager.portals)
    );

    public static final SavedDataType<PortalLinkManager> TYPE = new SavedDataType<>(
            Identifier.parse("rallalin:portal_links"),
            PortalLinkManager::new,
            CODEC,
            null
    );

    /**
     * The level passed in only supplies the server, and the overworld's data storage is used
     * whatever dimension the caller is in.
     */
    public static PortalLinkManager get(ServerLevel level) {
        return level.getServer().getLevel(Level.OVERWORLD).getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Duplicates are not checked, so adding the same position twice stores two records.
     */
    public void addPortal(UUID id, PortalInfo portalInfo) {
        portals.computeIfAbsent(id, k -> new ArrayList<>()).add(portalInfo);
        setDirty();
    }

    /**
     * Returns a copy, so callers such as the tick handler can filter it with `removeIf` without
     * altering stored data, and an unknown id gives an empty list.
     */
    public List<PortalInfo> getPortals(UUID id) {
        return new ArrayList<>(portals.getOrDefault(id, Collections.emptyList()));
    }

    /**
     * Every key's list is purged of the position, then keys left empty are dropped. The data is
     * marked dirty even when nothing matched.
     */
    public void removePortal(BlockPos pos, ResourceKey<Level> dimension) {
        for (List<PortalInfo> list : portals.values()) {
            list.removeIf(p -> p.globalPos.pos().equals(pos) && p.globalPos.dimension().equals(dimension));
        }
        portals.entrySet().removeIf(e -> e.getValue().isEmpty());
        setDirty();
    }

    /**
     * Only the given key's list is touched, and the data is marked dirty only when that key
     * exists.
     */
    public void removePortal(UUID id, BlockPos pos, ResourceKey<Level> dimension) {
        List<PortalInfo> list = portals.get(id);
        if (list != null) {
            list.removeIf(info -> info.globalPos.pos().equals(pos) && info.globalPos.dimension().equals(dimension));
            if (list.isEmpty()) {
                portals.remove(id);
            }
            setDirty();
        }
    }

    /**
     * The full `GlobalPos` is compared, and only the first matching record is changed. Nothing is
     * marked dirty when no record matches.
     */
    public void updatePortalName(UUID id, GlobalPos globalPos, String newName, boolean showName) {
        List<PortalInfo> infos = portals.get(id);
        if (infos != null) {
            for (PortalInfo info : infos) {
                if (info.globalPos.equals(globalPos)) {
                    info.name = newName;
                    info.showName = showName;
                    setDirty();
                    break;
                }
            }
        }
    }
}
