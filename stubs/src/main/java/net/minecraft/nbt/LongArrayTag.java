// Stand-in for Minecraft LongArrayTag: an NBT long array.
package net.minecraft.nbt;

import java.util.Arrays;

public record LongArrayTag(long[] getAsLongArray) implements Tag {
    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public LongArrayTag copy() {
        return new LongArrayTag(getAsLongArray.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag t && Arrays.equals(t.getAsLongArray, getAsLongArray);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getAsLongArray);
    }

    /**
     * Prints [1, 2]; Minecraft prints the SNBT form [L;1L,2L].
     */
    @Override
    public String toString() {
        return Arrays.toString(getAsLongArray);
    }
}
