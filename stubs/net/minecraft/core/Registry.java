// Stand-in for Minecraft's Registry: a lookup between ids and registered values; not the real interface.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    T getValue(Identifier id);

    Identifier getKey(T value);

    Set<Identifier> keySet();
}
