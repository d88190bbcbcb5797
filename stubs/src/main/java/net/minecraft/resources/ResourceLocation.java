// Stand-in for Minecraft ResourceLocation: a validated namespace:path id.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public record ResourceLocation(String getNamespace, String getPath) implements Comparable<ResourceLocation> {
    /**
     * With xmap, parse's exception escapes on a malformed id; Minecraft's CODEC uses comapFlatMap
     * and returns an error result instead.
     */
    public static final Codec<ResourceLocation> CODEC = Codec.STRING.xmap(ResourceLocation::parse, ResourceLocation::toString);

    public ResourceLocation {
        // Throws IllegalArgumentException where Minecraft throws ResourceLocationException.
        if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9/._-]*"))
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + getNamespace + ":" + getPath);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    /** "ns:path", or "path" in the minecraft namespace; throws IllegalArgumentException when malformed. */
    public static ResourceLocation parse(String location) {
        int colon = location.indexOf(':');
        return colon < 0 ? withDefaultNamespace(location)
                : new ResourceLocation(colon == 0 ? "minecraft" : location.substring(0, colon), location.substring(colon + 1));
    }

    public ResourceLocation withPath(String path) {
        return new ResourceLocation(getNamespace, path);
    }

    public ResourceLocation withPrefix(String prefix) {
        return withPath(prefix + getPath);
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int byPath = getPath.compareTo(other.getPath);
        return byPath != 0 ? byPath : getNamespace.compareTo(other.getNamespace);
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
