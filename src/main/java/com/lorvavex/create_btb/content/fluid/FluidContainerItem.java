/*
 * Defines a single-stack Create package item that carries fluid instead of items. The fluid is
 * stored in the FLUID_CONTENT component and capped at CAPACITY. Several box shapes share one
 * description id, so every variant shows the same name. containing picks one registered variant at
 * random and fills it. Each new instance is removed from Create's package box lists, and opening
 * one in hand does nothing.
 */
package com.lorvavex.create_btb.content.fluid;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;

import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.registries.DeferredItem;

public class FluidContainerItem extends PackageItem {
    public static final int CAPACITY = 2_000;
    /**
     * The four styles share the fluid_container key and differ only in their two size numbers and
     * the float given to Create's style.
     */
    public static final PackageStyles.PackageStyle STYLE_12X12 =
            new PackageStyles.PackageStyle("fluid_container", 12, 12, 23f, false);
    public static final PackageStyles.PackageStyle STYLE_10X12 =
            new PackageStyles.PackageStyle("fluid_container", 10, 12, 22f, false);
    public static final PackageStyles.PackageStyle STYLE_10X8 =
            new PackageStyles.PackageStyle("fluid_container", 10, 8, 18f, false);
    public static final PackageStyles.PackageStyle STYLE_12X10 =
            new PackageStyles.PackageStyle("fluid_container", 12, 10, 21f, false);
    /**
     * Default style used by the one-argument constructor.
     */
    public static final PackageStyles.PackageStyle STYLE = STYLE_10X12;

    private static final Random STYLE_PICKER = new Random();

    public FluidContainerItem(Properties properties) {
        this(properties, STYLE);
    }

    public FluidContainerItem(Properties properties, PackageStyles.PackageStyle style) {
        super(properties.stacksTo(1), style);
        // Keep fluid containers out of Create's package box lists
        PackageStyles.ALL_BOXES.remove(this);
        PackageStyles.STANDARD_BOXES.remove(this);
        PackageStyles.RARE_BOXES.remove(this);
    }

    @Override
    public String getDescriptionId() {
        return "item.create_btb.fluid_container";
    }

    public static FluidStack getFluid(ItemStack stack) {
        // Returns a copy, so callers can change the result without touching the stack. A stack
        // without the component yields an empty fluid.
        return stack.getOrDefault(BeyondTheBeltContent.FLUID_CONTENT, SimpleFluidContent.EMPTY).copy();
    }

    public static void setFluid(ItemStack stack, FluidStack fluid) {
        // An empty fluid removes the component instead of storing an empty value, so getFluid
        // falls back to its empty default.
        if (fluid.isEmpty()) {
            stack.remove(BeyondTheBeltContent.FLUID_CONTENT);
            return;
        }

        // Amounts above CAPACITY are cut down. For example, 2500 mB is stored as 2000 mB, and the
        // extra 500 mB is not kept on this stack.
        stack.set(BeyondTheBeltContent.FLUID_CONTENT,
                SimpleFluidContent.copyOf(fluid.copyWithAmount(Math.min(CAPACITY, fluid.getAmount()))));
    }

    public static ItemStack containing(FluidStack fluid) {
        // FLUID_CONTAINERS must not be empty, because nextInt(0) throws.
        DeferredItem<FluidContainerItem> variant = BeyondTheBeltContent.FLUID_CONTAINERS.get(
                STYLE_PICKER.nextInt(BeyondTheBeltContent.FLUID_CONTAINERS.size()));
        ItemStack stack = new ItemStack(variant.get());
        setFluid(stack, fluid);
        return stack;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        FluidStack fluid = getFluid(stack);
        if (fluid.isEmpty())
            return;

        // Adds a gray line under the inherited ones, for example "Water  1500 / 2000 mB".
        tooltip.add(fluid.getHoverName().copy().append(Component.literal("  " + fluid.getAmount() + " / " + CAPACITY + " mB"))
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> open(Level level, Player player, InteractionHand hand) {
        // Unlike an item package, a fluid container is not unpacked in hand. The stack is returned
        // unchanged with a pass result.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }
}
