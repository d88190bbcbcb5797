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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> idByValue = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A defaulted registry: unknown ids give the default entry and unknown values the default key. */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    private synchronized void add(ResourceLocation id, T value) {
        if (byLocation.containsKey(id))
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
        if (byValue.containsKey(value))
            throw new IllegalStateException("Value registered twice in " + key.location() + ": " + id + " and " + byValue.get(value));
        byLocation.put(id, value);
        byValue.put(value, id);
        idByValue.put(value, byId.size());
        byId.add(value);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public ResourceLocation getDefaultKey() {
        return defaultKey;
    }

    public synchronized ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    public synchronized Optional<ResourceKey<T>> getResourceKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key, id));
    }

    public synchronized int getId(T value) {
        Integer id = idByValue.get(value);
        return id != null ? id : defaultKey != null ? idByValue.getOrDefault(byLocation.get(defaultKey), -1) : -1;
    }

    public synchronized T get(ResourceLocation id) {
        T value = id == null ? null : byLocation.get(id);
        return value != null || defaultKey == null ? value : byLocation.get(defaultKey);
    }

    public T get(ResourceKey<T> id) {
        return get(id.location());
    }

    public synchronized Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    public synchronized boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    public boolean containsKey(ResourceKey<T> id) {
        return containsKey(id.location());
    }

    public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byLocation.keySet()));
    }

    public synchronized Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        byLocation.forEach((id, value) -> entries.put(ResourceKey.create(key, id), value));
        return Collections.unmodifiableSet(entries.entrySet());
    }

    /** Encodes an entry as its id. */
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.xmap(id -> {
            T value = get(id);
            if (value == null)
                throw new IllegalArgumentException("Unknown registry key in " + key.location() + ": " + id);
            return value;
        }, value -> {
            ResourceLocation id = getKey(value);
            if (id == null)
                throw new IllegalArgumentException("Unknown registry element in " + key.location() + ": " + value);
            return id;
        });
    }

    public synchronized int size() {
        return byId.size();
    }

    public synchronized Stream<T> stream() {
        return new ArrayList<>(byId).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().collect(Collectors.toList()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
