// Stand-in for NeoForge DeferredHolder: names a registry entry and resolves it from its registry once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    protected final ResourceKey<R> key;
    private volatile T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @Override
    public T get() {
        T bound = value;
        if (bound == null) {
            bind();
            bound = value;
        }
        if (bound == null)
            throw new NullPointerException("Trying to access unbound value: " + key);
        return bound;
    }

    public T value() {
        return get();
    }

    @SuppressWarnings("unchecked")
    private void bind() {
        if (value != null)
            return;
        Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.registry());
        // A missing registry leaves the holder unbound, so get throws NullPointerException,
        // whereas NeoForge throws IllegalStateException for a missing registry.
        if (registry != null && registry.containsKey(key.location()))
            value = (T) registry.get(key.location());
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }
}
