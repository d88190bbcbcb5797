// Stand-in for Mojang DataFixerUpper MapCodec: encodes a value as entries of an NBT compound and decodes it back.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

public abstract class MapCodec<A> {
    /** Writes the value's entries into the given compound. */
    public abstract void encode(A value, CompoundTag into);

    /** Reads a value from the compound's entries; throws IllegalArgumentException when they do not fit. */
    public abstract A decode(CompoundTag from);

    public static <A> MapCodec<A> of(BiConsumer<? super A, CompoundTag> encoder, Function<CompoundTag, ? extends A> decoder) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, CompoundTag into) {
                encoder.accept(value, into);
            }

            @Override
            public A decode(CompoundTag from) {
                return decoder.apply(from);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** The same value as a whole compound tag. */
    public Codec<A> codec() {
        return Codec.of(value -> {
            CompoundTag tag = new CompoundTag();
            encode(value, tag);
            return tag;
        }, tag -> {
            if (!(tag instanceof CompoundTag compound))
                throw new IllegalArgumentException("Not a compound: " + tag);
            return decode(compound);
        });
    }
}
