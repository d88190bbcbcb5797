// Stand-in for Minecraft StringRepresentable: a value with a stable serialized name (used by block state properties).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
