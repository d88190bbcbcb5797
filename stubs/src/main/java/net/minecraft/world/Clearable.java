// Stand-in for Minecraft Clearable: something whose contents can be wiped.
package net.minecraft.world;

public interface Clearable {
    void clearContent();
}
