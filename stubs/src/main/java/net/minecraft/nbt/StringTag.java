// Stand-in for Minecraft StringTag: an NBT string value.
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return '"' + getAsString + '"';
    }
}
