// Stand-in for Create GenericItemFilling: fills an item through its fluid capability.
package com.simibubi.create.content.fluids.transfer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class GenericItemFilling {
    /** True when one of the item's tanks has room left. */
    public static boolean canItemBeFilled(Level world, ItemStack stack) {
        IFluidHandlerItem handler = Capabilities.FluidHandler.ITEM.getCapability(stack.copyWithCount(1), null);
        if (handler == null)
            return false;
        for (int tank = 0; tank < handler.getTanks(); tank++)
            if (handler.getFluidInTank(tank).getAmount() < handler.getTankCapacity(tank))
                return true;
        return false;
    }
}
