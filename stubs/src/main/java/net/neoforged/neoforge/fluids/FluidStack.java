// Stand-in for NeoForge FluidStack: an amount (mB) of a fluid; components are not modelled, so fluids compare by kind.
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    /** A non-empty stack as {id, amount}. */
    public static final Codec<FluidStack> CODEC = RecordCodecBuilder.<FluidStack>create(instance -> instance.group(
            BuiltInRegistries.FLUID.byNameCodec().fieldOf("id").forGetter(FluidStack::getFluid),
            Codec.INT.fieldOf("amount").forGetter(FluidStack::getAmount)
    ).apply(instance, FluidStack::new)).xmap(FluidStack::requireNonEmpty, FluidStack::requireNonEmpty);

    /** Any stack; the empty one is an empty compound. */
    public static final Codec<FluidStack> OPTIONAL_CODEC = Codec.of(
            stack -> stack.isEmpty() ? new CompoundTag() : CODEC.encode(stack),
            tag -> tag instanceof CompoundTag compound && compound.isEmpty() ? EMPTY : CODEC.decode(tag));

    /** Any stack: its amount (0 for empty) then, when not empty, its fluid id. */
    public static final StreamCodec<ByteBuf, FluidStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buffer, stack) -> {
        ByteBufCodecs.VAR_INT.encode(buffer, stack.isEmpty() ? 0 : stack.getAmount());
        // Writes the fluid as its registry key string and sends no component data, whereas
        // NeoForge's stream codec writes a numeric registry id and a component patch after the
        // amount, so the bytes differ from the library's.
        if (!stack.isEmpty())
            ByteBufCodecs.STRING_UTF8.encode(buffer, BuiltInRegistries.FLUID.getKey(stack.getFluid()).toString());
    }, buffer -> {
        int amount = ByteBufCodecs.VAR_INT.decode(buffer);
        if (amount <= 0)
            return EMPTY;
        return new FluidStack(BuiltInRegistries.FLUID.get(ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buffer))), amount);
    });

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    private static FluidStack requireNonEmpty(FluidStack stack) {
        if (stack.isEmpty())
            throw new IllegalArgumentException("FluidStack must not be empty");
        return stack;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY)
            throw new IllegalStateException("Can't modify the empty stack.");
        this.amount = amount;
    }

    public void grow(int addedAmount) {
        setAmount(amount + addedAmount);
    }

    public void shrink(int removedAmount) {
        grow(-removedAmount);
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == null || fluid == Fluids.EMPTY || amount <= 0;
    }

    public boolean is(Fluid other) {
        return getFluid() == other;
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    public FluidStack copyWithAmount(int newAmount) {
        return isEmpty() ? EMPTY : new FluidStack(fluid, newAmount);
    }

    public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) {
        // Compares only the fluid kind, whereas NeoForge also requires equal data components,
        // which this stub does not model.
        return first.getFluid() == second.getFluid();
    }

    public static boolean matches(FluidStack first, FluidStack second) {
        return first == second || first.getAmount() == second.getAmount() && isSameFluidSameComponents(first, second);
    }

    public Component getHoverName() {
        return getFluid().getFluidType().getDescription();
    }

    public Tag save(HolderLookup.Provider registries) {
        return CODEC.encode(this);
    }

    public static Optional<FluidStack> parse(HolderLookup.Provider registries, Tag tag) {
        try {
            return Optional.of(CODEC.decode(tag));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    public static FluidStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getAmount() + " mB " + BuiltInRegistries.FLUID.getKey(getFluid());
    }
}
