// Stand-in for Minecraft's numeric NBT tags (ByteTag, IntTag, LongTag, FloatTag, DoubleTag): a number with its type id.
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {
    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
