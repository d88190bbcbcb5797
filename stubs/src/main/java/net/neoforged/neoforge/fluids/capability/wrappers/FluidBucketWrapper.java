// Stand-in for NeoForge FluidBucketWrapper: a bucket's 1000 mB fluid handler (water the only filled bucket).
package net.neoforged.neoforge.fluids.capability.wrappers;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class FluidBucketWrapper implements IFluidHandlerItem {
    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) {
        this.container = container;
    }

    public ItemStack getContainer() { return container; }
    /**
     * A non-bucket item throws ClassCastException here, whereas NeoForge returns an empty stack.
     */
    public FluidStack getFluid() { return new FluidStack(((BucketItem) container.getItem()).content, 1000); }
    public int getTanks() { return 1; }
    public FluidStack getFluidInTank(int tank) { return getFluid(); }
    public int getTankCapacity(int tank) { return 1000; }

    public int fill(FluidStack resource, FluidAction action) {
        // Only water fills it here, whereas NeoForge accepts any fluid that has a bucket.
        if (container.getCount() != 1 || resource.getAmount() < 1000 || !getFluid().isEmpty() || !resource.is(Fluids.WATER))
            return 0;
        if (action.execute())
            container = new ItemStack(Items.WATER_BUCKET);
        return 1000;
    }

    public FluidStack drain(FluidStack resource, FluidAction action) {
        return resource.is(getFluid().getFluid()) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
    }

    public FluidStack drain(int maxDrain, FluidAction action) {
        FluidStack fluid = getFluid();
        if (container.getCount() != 1 || maxDrain < 1000 || fluid.isEmpty())
            return FluidStack.EMPTY;
        if (action.execute())
            container = new ItemStack(Items.BUCKET);
        return fluid;
    }
}
