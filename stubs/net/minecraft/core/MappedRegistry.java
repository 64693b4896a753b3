// Stand-in for Minecraft's MappedRegistry: ids and values kept in registration order; not the real class.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public void register(Identifier id, T value) {
        if (byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key);
        }
        // A value already held under another id is re-keyed to the newer id here, while the real
        // registry rejects a duplicate value.
        byValue.put(value, id);
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public T getValue(Identifier id) { return byId.get(id); }
    @Override public Identifier getKey(T value) { return byValue.get(value); }
    @Override public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
}
