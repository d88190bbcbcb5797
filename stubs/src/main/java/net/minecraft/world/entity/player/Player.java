// Stand-in for Minecraft Player: inventory, abilities, hands from the inventory, sneaking and client messages.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    /** The last message shown to this player. */
    private Component lastClientMessage;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
        this.inventoryMenu = new InventoryMenu(inventory);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Reads instabuild here; Minecraft's Player leaves this abstract, answered from the game mode.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    /**
     * Fixed values here; Minecraft reads the block interaction range attribute, so modifiers count
     * there.
     */
    public double blockInteractionRange() {
        return isCreative() ? 5.0 : 4.5;
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    @Override
    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    @Override
    public ItemStack getOffhandItem() {
        return inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND)
            inventory.setItem(inventory.selected, stack);
        else
            inventory.offhand.set(0, stack);
    }

    public void displayClientMessage(Component message, boolean overlay) {
        this.lastClientMessage = message;
    }

    public Component getLastClientMessage() {
        return lastClientMessage;
    }

}
