// Stand-in for Minecraft Inventory: a player's 36 main slots, 4 armour slots and offhand, with adding and merging.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;

    public final List<ItemStack> items = slots(INVENTORY_SIZE);
    public final List<ItemStack> armor = slots(4);
    public final List<ItemStack> offhand = slots(1);
    private final List<List<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> slots(int size) {
        ItemStack[] array = new ItemStack[size];
        Arrays.fill(array, ItemStack.EMPTY);
        return Arrays.asList(array);
    }

    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    public ItemStack getItem(int slot) {
        for (List<ItemStack> compartment : compartments) {
            if (slot < compartment.size())
                return compartment.get(slot);
            slot -= compartment.size();
        }
        return ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                compartment.set(slot, stack);
                return;
            }
            slot -= compartment.size();
        }
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < SELECTION_SIZE ? items.get(selected) : ItemStack.EMPTY;
    }

    /** Nothing watches for changes here. */
    public void setChanged() {
    }

    /**
     * Moves as much of the stack as fits into the main slots (merging with equal stacks first, the
     * selected slot and offhand before others). The stack shrinks by what was taken; true if any was.
     * A creative player takes the whole stack even without room.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty())
            return false;
        int before = stack.getCount();
        for (int slot : mergeOrder()) {
            if (stack.isEmpty())
                break;
            ItemStack present = getItem(slot);
            if (!present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
                int moved = Math.min(stack.getCount(), present.getMaxStackSize() - present.getCount());
                if (moved > 0) {
                    present.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(slot, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        if (stack.getCount() == before && player.getAbilities().instabuild) {
            stack.setCount(0);
            return true;
        }
        if (stack.getCount() != before)
            setChanged();
        return stack.getCount() < before;
    }

    private List<Integer> mergeOrder() {
        List<Integer> order = new ArrayList<>();
        order.add(selected);
        order.add(items.size() + armor.size());
        for (int slot = 0; slot < items.size(); slot++)
            if (slot != selected)
                order.add(slot);
        return order;
    }

    /** Adds the stack to the inventory and drops whatever does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        boolean creative = player.getAbilities().instabuild;
        player.getAbilities().instabuild = false;
        try {
            add(stack);
        } finally {
            player.getAbilities().instabuild = creative;
        }
        if (!stack.isEmpty()) {
            player.spawnAtLocation(stack.copy());
            stack.setCount(0);
        }
    }
}
