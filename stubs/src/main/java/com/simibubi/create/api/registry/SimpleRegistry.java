// Stand-in for Create SimpleRegistry: a plain key -> value table (items to tooltip modifiers here).
package com.simibubi.create.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleRegistry<K, V> {
    private final Map<K, V> entries = new ConcurrentHashMap<>();

    public static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistry<>();
    }

    public void register(K key, V value) {
        if (entries.putIfAbsent(key, value) != null)
            throw new IllegalArgumentException("Key already registered: " + key);
    }

    public V get(K key) {
        return entries.get(key);
    }
}
