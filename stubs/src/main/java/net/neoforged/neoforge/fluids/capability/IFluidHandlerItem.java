// Stand-in for NeoForge IFluidHandlerItem: a fluid handler for an item stack, which may swap the container.
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
