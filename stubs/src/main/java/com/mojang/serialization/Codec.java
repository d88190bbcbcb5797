// Stand-in for Mojang DataFixerUpper Codec: encodes a value to an NBT tag and decodes it back (NBT is the only format here).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Integer> INT = of(v -> new NumericTag(Tag.TAG_INT, v), t -> {
        if (t instanceof NumericTag n)
            return n.value().intValue();
        throw new IllegalArgumentException("Not a number: " + t);
    });
    Codec<String> STRING = of(StringTag::new, t -> {
        if (t instanceof StringTag s)
            return s.getAsString();
        throw new IllegalArgumentException("Not a string: " + t);
    });

    /** Encodes the value; throws IllegalArgumentException when it cannot be encoded. */
    Tag encode(A value);

    /** Decodes the tag; throws IllegalArgumentException when the tag does not fit this codec. */
    A decode(Tag tag);

    static <A> Codec<A> of(Function<? super A, ? extends Tag> encoder, Function<Tag, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), tag -> to.apply(decode(tag)));
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            for (A value : values)
                list.add(encode(value));
            return list;
        }, tag -> {
            if (!(tag instanceof ListTag list))
                throw new IllegalArgumentException("Not a list: " + tag);
            List<A> values = new ArrayList<>();
            for (Tag element : list)
                values.add(decode(element));
            return List.copyOf(values);
        });
    }

    /** A required entry of a compound. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, tag) -> tag.put(name, encode(value)), tag -> {
            if (!tag.contains(name))
                throw new IllegalArgumentException("No key " + name + " in " + tag);
            return decode(tag.get(name));
        });
    }

    /**
     * A compound holding this codec's value under "type" plus the fields of the value's own map
     * codec, chosen by that type.
     */
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type,
            Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return of(value -> {
            A key = type.apply(value);
            CompoundTag tag = new CompoundTag();
            @SuppressWarnings("unchecked")
            MapCodec<E> fields = (MapCodec<E>) codec.apply(key);
            fields.encode(value, tag);
            tag.put("type", encode(key));
            return tag;
        }, tag -> {
            if (!(tag instanceof CompoundTag compound) || !compound.contains("type"))
                throw new IllegalArgumentException("No type in " + tag);
            return codec.apply(decode(compound.get("type"))).decode(compound);
        });
    }
}
