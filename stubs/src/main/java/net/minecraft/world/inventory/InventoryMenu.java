// Stand-in for Minecraft InventoryMenu: a player's inventory screen (no client connection here to send changes to).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu {
    public InventoryMenu(Inventory inventory) {
    }

    public void broadcastChanges() {
    }
}
