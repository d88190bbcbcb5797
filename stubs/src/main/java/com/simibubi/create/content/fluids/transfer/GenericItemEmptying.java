// Stand-in for Create GenericItemEmptying: pours the fluid out of an item through its fluid capability.
package com.simibubi.create.content.fluids.transfer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class GenericItemEmptying {
    public static boolean canItemBeEmptied(Level world, ItemStack stack) {
        IFluidHandlerItem handler = Capabilities.FluidHandler.ITEM.getCapability(stack.copyWithCount(1), null);
        return handler != null && !handler.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE).isEmpty();
    }

    /** The fluid the item would give, or what it gave when executing (the stack is changed in place). */
    public static FluidStack emptyItem(Level world, ItemStack stack, boolean simulate) {
        IFluidHandlerItem handler = Capabilities.FluidHandler.ITEM.getCapability(stack, null);
        if (handler == null)
            return FluidStack.EMPTY;
        return handler.drain(Integer.MAX_VALUE,
                simulate ? IFluidHandler.FluidAction.SIMULATE : IFluidHandler.FluidAction.EXECUTE);
    }
}
