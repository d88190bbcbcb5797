// Stand-in for Minecraft TagKey: a named tag of one registry, interned, with the ids its (vanilla) tag data lists.
package net.minecraft.tags;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    /** The ids the tag's data file lists; holders use contains() to answer is(tag). */
    private final Set<ResourceLocation> members = ConcurrentHashMap.newKeySet();

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** Same registry and location give the same instance. */
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry + "/" + location, ignored -> new TagKey<>(registry, location));
    }

    public ResourceLocation location() {
        return location;
    }

    /** Adds entries, as loading the tag's data file would. */
    public TagKey<T> bind(ResourceLocation... ids) {
        members.addAll(java.util.List.of(ids));
        return this;
    }

    /** Whether the registry entry with this id is in the tag. */
    public boolean contains(ResourceLocation id) {
        return id != null && members.contains(id);
    }
}
