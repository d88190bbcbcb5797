// Stand-in for Mojang DataFixerUpper RecordCodecBuilder: builds a map codec from fields, each with its getter.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

/** O is the record type; F is what this builder reads (one field, or the finished record). */
public final class RecordCodecBuilder<O, F> {
    private final BiConsumer<O, CompoundTag> encoder;
    private final Function<CompoundTag, F> decoder;

    private RecordCodecBuilder(BiConsumer<O, CompoundTag> encoder, Function<CompoundTag, F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>((o, tag) -> codec.encode(getter.apply(o), tag), codec::decode);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return MapCodec.of(built.encoder, built.decoder);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Groups only one or two fields, and apply ignores its instance argument. DataFixerUpper's
         * Instance groups up to sixteen fields.
         */
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new P1<>(t1);
        }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(t1, t2);
        }
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<? super T1, ? extends R> function) {
            return new RecordCodecBuilder<>(t1.encoder, tag -> function.apply(t1.decoder.apply(tag)));
        }
    }

    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance,
                BiFunction<? super T1, ? super T2, ? extends R> function) {
            return new RecordCodecBuilder<>(t1.encoder.andThen(t2.encoder),
                    tag -> function.apply(t1.decoder.apply(tag), t2.decoder.apply(tag)));
        }
    }
}
