// Stand-in for Minecraft InventoryMenu: a player's inventory screen; broadcastChanges sends changed slots to the client copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu {
    private final Inventory inventory;
    /** What the client was last sent for each inventory slot. */
    private final List<ItemStack> remoteSlots = new ArrayList<>();

    public InventoryMenu(Inventory inventory) {
        this.inventory = inventory;
    }

    public void broadcastChanges() {
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack current = inventory.getItem(slot);
            if (slot >= remoteSlots.size())
                remoteSlots.add(ItemStack.EMPTY);
            if (!ItemStack.matches(remoteSlots.get(slot), current)) {
                remoteSlots.set(slot, current.copy());
            }
        }
    }

    public ItemStack getRemoteItem(int slot) {
        return slot < remoteSlots.size() ? remoteSlots.get(slot) : ItemStack.EMPTY;
    }
}
