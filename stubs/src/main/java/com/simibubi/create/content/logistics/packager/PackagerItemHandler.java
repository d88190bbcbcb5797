// Stand-in for Create PackagerItemHandler: the packager's one-slot automation view (take the held box, put a box in to unwrap).
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.box.PackageItem;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class PackagerItemHandler implements IItemHandlerModifiable {
    private final PackagerBlockEntity blockEntity;

    public PackagerItemHandler(PackagerBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    @Override
    public int getSlots() {
        return 1;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return blockEntity.heldBox;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        blockEntity.heldBox = stack;
        blockEntity.notifyUpdate();
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (!PackageItem.isPackage(stack) || !blockEntity.heldBox.isEmpty())
            return stack;
        if (!blockEntity.unwrapBox(stack.copy(), simulate))
            return stack;
        return stack.copyWithCount(stack.getCount() - 1);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0 || blockEntity.animationTicks != 0)
            return ItemStack.EMPTY;
        ItemStack box = blockEntity.heldBox;
        if (box.isEmpty())
            return ItemStack.EMPTY;
        if (!simulate) {
            blockEntity.heldBox = ItemStack.EMPTY;
            blockEntity.notifyUpdate();
        }
        return box.copy();
    }

    @Override
    public int getSlotLimit(int slot) {
        return 1;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return PackageItem.isPackage(stack);
    }
}
