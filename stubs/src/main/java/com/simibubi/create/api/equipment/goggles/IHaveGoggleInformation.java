// Stand-in for Create IHaveGoggleInformation: block entities that add lines to the engineer's goggles overlay.
package com.simibubi.create.api.equipment.goggles;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public interface IHaveGoggleInformation {
    /** Adds the lines to show; returns whether anything was added. */
    default boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return false;
    }

    /** Lists each tank's fluid and amount, or the capacity when all are empty. */
    default boolean containedFluidTooltip(List<Component> tooltip, boolean isPlayerSneaking, IFluidHandler handler) {
        if (handler == null || handler.getTanks() == 0)
            return false;
        tooltip.add(Component.literal("    ").append(Component.translatable("create.gui.goggles.fluid_container")));
        boolean isEmpty = true;
        for (int i = 0; i < handler.getTanks(); i++) {
            FluidStack fluid = handler.getFluidInTank(i);
            if (fluid.isEmpty())
                continue;
            isEmpty = false;
            tooltip.add(Component.literal("     ").append(fluid.getHoverName()).withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.literal("     " + fluid.getAmount() + "mB / " + handler.getTankCapacity(i) + "mB")
                    .withStyle(ChatFormatting.GOLD));
        }
        if (!isEmpty)
            return true;
        int capacity = 0;
        for (int i = 0; i < handler.getTanks(); i++)
            capacity += handler.getTankCapacity(i);
        tooltip.add(Component.literal("     ").append(Component.translatable("create.gui.goggles.fluid_container.capacity"))
                .append(Component.literal(capacity + "mB")).withStyle(ChatFormatting.GRAY));
        return true;
    }
}
