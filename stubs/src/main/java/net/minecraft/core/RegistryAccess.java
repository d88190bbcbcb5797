// Stand-in for Minecraft RegistryAccess: the registry provider a level or network buffer carries.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The stand-in's registries are global, so one shared access serves every level. */
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
