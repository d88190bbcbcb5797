// Stand-in for Create ItemHelper: pulling matching stacks out of item handlers and emptying handlers into the world.
package com.simibubi.create.foundation.item;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;

public final class ItemHelper {
    /**
     * Extracts the first stack passing the test, then more of the same item and components from later
     * slots, up to one full stack. Simulating leaves the handler untouched.
     */
    public static ItemStack extract(IItemHandler inv, Predicate<ItemStack> test, boolean simulate) {
        ItemStack extracted = ItemStack.EMPTY;
        for (int slot = 0; slot < inv.getSlots(); slot++) {
            ItemStack inSlot = inv.getStackInSlot(slot);
            if (inSlot.isEmpty())
                continue;
            if (extracted.isEmpty()) {
                if (!test.test(inSlot))
                    continue;
                extracted = inv.extractItem(slot, inSlot.getMaxStackSize(), simulate).copy();
            } else {
                if (!ItemStack.isSameItemSameComponents(extracted, inSlot))
                    continue;
                int room = extracted.getMaxStackSize() - extracted.getCount();
                if (room <= 0)
                    break;
                ItemStack more = inv.extractItem(slot, room, simulate);
                extracted.grow(more.getCount());
            }
            if (extracted.getCount() >= extracted.getMaxStackSize())
                break;
        }
        return extracted;
    }

    /** Drops every stack of the handler at the block. */
    public static void dropContents(Level level, BlockPos pos, IItemHandler inv) {
        for (int slot = 0; slot < inv.getSlots(); slot++) {
            ItemStack stack = inv.extractItem(slot, Integer.MAX_VALUE, false);
            if (!stack.isEmpty())
                drop(level, pos, stack);
        }
    }

    /** Puts the stack into the handler, spilling what does not fit at the block. */
    public static void insertOrDrop(Level level, BlockPos pos, IItemHandler inv, ItemStack stack) {
        ItemStack remainder = stack.copy();
        for (int slot = 0; slot < inv.getSlots() && !remainder.isEmpty(); slot++)
            remainder = inv.insertItem(slot, remainder, false);
        if (!remainder.isEmpty())
            drop(level, pos, remainder);
    }

    private static void drop(Level level, BlockPos pos, ItemStack stack) {
        if (level == null || level.isClientSide())
            return;
        level.addFreshEntity(new ItemEntity(level, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, stack));
    }
}
