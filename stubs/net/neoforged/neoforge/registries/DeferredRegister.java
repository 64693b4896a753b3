// Stand-in for NeoForge's DeferredRegister: entries named up front, created and bound on RegisterEvent; not the real class.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

/**
 * Entries are created in registration order when the RegisterEvent for this key arrives. Unlike
 * NeoForge's DeferredRegister, a repeated name does not throw, because each call makes a fresh
 * holder. There is also no check against adding entries after that event has fired, or against
 * registering the same register on a bus twice.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Function<Identifier, ? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> key, String namespace) {
        this.key = key;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static DataComponents createDataComponents(ResourceKey<Registry<DataComponentType<?>>> key, String namespace) {
        return new DataComponents(key, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        return register(name, id -> factory.get());
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Function<Identifier, ? extends I> factory) {
        DeferredHolder<T, I> holder = holder(ResourceKey.create(key, Identifier.fromNamespaceAndPath(namespace, name)));
        entries.put(holder, factory);
        return holder;
    }

    protected <I extends T> DeferredHolder<T, I> holder(ResourceKey<T> entryKey) {
        return new DeferredHolder<>(entryKey);
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (!event.getRegistryKey().equals(key)) return;
            entries.forEach((holder, factory) -> {
                T value = factory.apply(holder.getId());
                event.register(key, holder.getId(), value);
                holder.bind(value);
            });
        });
    }

    public static class Blocks extends DeferredRegister<Block> {
        Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <B extends Block> DeferredBlock<B> register(String name, Function<Identifier, ? extends B> factory) {
            return (DeferredBlock<B>) super.register(name, factory);
        }

        @Override
        protected <I extends Block> DeferredHolder<Block, I> holder(ResourceKey<Block> entryKey) {
            return new DeferredBlock<>(entryKey);
        }
    }

    public static class Items extends DeferredRegister<Item> {
        Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <I extends Item> DeferredItem<I> register(String name, Function<Identifier, ? extends I> factory) {
            return (DeferredItem<I>) super.register(name, factory);
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> holder(ResourceKey<Item> entryKey) {
            return new DeferredItem<>(entryKey);
        }
    }

    public static class DataComponents extends DeferredRegister<DataComponentType<?>> {
        DataComponents(ResourceKey<Registry<DataComponentType<?>>> key, String namespace) {
            super(key, namespace);
        }

        public <D> DeferredHolder<DataComponentType<?>, DataComponentType<D>> registerComponentType(
                String name, UnaryOperator<DataComponentType.Builder<D>> builder) {
            return register(name, () -> builder.apply(DataComponentType.<D>builder()).build());
        }
    }
}
