// Stand-in for Create FluidHelper: moves fluid between a held item and a block entity's tank, and picks bucket sounds.
package com.simibubi.create.foundation.fluid;

import com.simibubi.create.content.fluids.transfer.GenericItemEmptying;
import com.simibubi.create.content.fluids.transfer.GenericItemFilling;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class FluidHelper {
    public enum FluidExchange {
        ITEM_TO_TANK, TANK_TO_ITEM
    }

    /** Pours the held item's fluid into the block entity's tank if it all fits; creative players keep the item. */
    public static boolean tryEmptyItemIntoBE(Level worldIn, Player player, InteractionHand handIn, ItemStack heldItem,
            SmartBlockEntity be) {
        if (!GenericItemEmptying.canItemBeEmptied(worldIn, heldItem))
            return false;
        IFluidHandler tank = worldIn.getCapability(Capabilities.FluidHandler.BLOCK, be.getBlockPos(), null);
        if (tank == null)
            return false;
        ItemStack single = heldItem.copyWithCount(1);
        FluidStack offered = GenericItemEmptying.emptyItem(worldIn, single.copy(), true);
        if (offered.isEmpty() || tank.fill(offered, IFluidHandler.FluidAction.SIMULATE) != offered.getAmount())
            return false;
        if (worldIn.isClientSide())
            return true;

        IFluidHandlerItem itemHandler = Capabilities.FluidHandler.ITEM.getCapability(single, null);
        FluidStack poured = itemHandler.drain(offered.getAmount(), IFluidHandler.FluidAction.EXECUTE);
        tank.fill(poured, IFluidHandler.FluidAction.EXECUTE);
        if (!player.isCreative())
            giveResult(player, handIn, heldItem, itemHandler.getContainer());
        return true;
    }

    /** Fills the held item from the block entity's tank; creative players keep the item unchanged. */
    public static boolean tryFillItemFromBE(Level world, Player player, InteractionHand handIn, ItemStack heldItem,
            SmartBlockEntity be) {
        if (!GenericItemFilling.canItemBeFilled(world, heldItem))
            return false;
        IFluidHandler tank = world.getCapability(Capabilities.FluidHandler.BLOCK, be.getBlockPos(), null);
        if (tank == null)
            return false;
        ItemStack single = heldItem.copyWithCount(1);
        IFluidHandlerItem itemHandler = Capabilities.FluidHandler.ITEM.getCapability(single, null);
        for (int i = 0; i < tank.getTanks(); i++) {
            FluidStack available = tank.getFluidInTank(i);
            if (available.isEmpty())
                continue;
            int accepted = itemHandler.fill(available.copy(), IFluidHandler.FluidAction.SIMULATE);
            if (accepted <= 0)
                continue;
            if (world.isClientSide())
                return true;
            FluidStack drained = tank.drain(available.copyWithAmount(accepted), IFluidHandler.FluidAction.EXECUTE);
            itemHandler.fill(drained, IFluidHandler.FluidAction.EXECUTE);
            if (!player.isCreative())
                giveResult(player, handIn, heldItem, itemHandler.getContainer());
            return true;
        }
        return false;
    }

    private static void giveResult(Player player, InteractionHand hand, ItemStack heldItem, ItemStack result) {
        heldItem.shrink(1);
        if (heldItem.isEmpty())
            player.setItemInHand(hand, result);
        else
            player.getInventory().placeItemBackInInventory(result);
    }

    /**
     * Picks only between the lava and plain bucket sounds, unlike Create, which first asks the
     * fluid's type for its own bucket sound, so fluids with custom sounds differ here.
     */
    public static SoundEvent getEmptySound(FluidStack fluid) {
        return fluid.getFluid() != null && fluid.getFluid().isSame(Fluids.LAVA) ? SoundEvents.BUCKET_EMPTY_LAVA : SoundEvents.BUCKET_EMPTY;
    }

    public static SoundEvent getFillSound(FluidStack fluid) {
        return fluid.getFluid() != null && fluid.getFluid().isSame(Fluids.LAVA) ? SoundEvents.BUCKET_FILL_LAVA : SoundEvents.BUCKET_FILL;
    }
}
