// Stand-in for Minecraft HolderLookup: access to registry contents; Provider is what save/load code passes along.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Passed through block entity and item save/load calls; the stand-in's registries are global, so it carries nothing. */
    interface Provider {
    }
}
