// Stand-in for Minecraft Registry: id <-> value tables in registration order, optionally with a default entry.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A defaulted registry: unknown ids give the default entry and unknown values the default key. */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /**
     * Registration stays open here for the whole run, while Minecraft's registries refuse new
     * entries once frozen.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byLocation.containsKey(id) || registry.byValue.containsKey(value))
            throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.location());
        registry.byLocation.put(id, value);
        registry.byValue.put(value, id);
        registry.byId.add(value);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public ResourceLocation getDefaultKey() {
        return defaultKey;
    }

    public ResourceLocation getKey(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(id -> ResourceKey.create(key, id));
    }

    public int getId(T value) {
        // Matches the value by equals in a list scan, where Minecraft looks the id up by identity.
        int id = byId.indexOf(value);
        return id >= 0 || defaultKey == null ? id : byId.indexOf(byLocation.get(defaultKey));
    }

    public T get(ResourceLocation id) {
        T value = byLocation.get(id);
        return value != null || defaultKey == null ? value : byLocation.get(defaultKey);
    }

    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return java.util.Collections.unmodifiableSet(byLocation.keySet());
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        byLocation.forEach((id, value) -> entries.put(ResourceKey.create(key, id), value));
        return entries.entrySet();
    }

    /** Encodes an entry as its id. */
    public Codec<T> byNameCodec() {
        // An unregistered value encodes as the default key in a defaulted registry, whereas
        // Minecraft's name codec reports an error for it.
        return ResourceLocation.CODEC.xmap(id -> {
            if (!containsKey(id))
                throw new IllegalArgumentException("Unknown registry key in " + key.location() + ": " + id);
            return get(id);
        }, this::getKey);
    }

    public Stream<T> stream() {
        return List.copyOf(byId).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return List.copyOf(byId).iterator();
    }
}
