// Stand-in for Create PackagePortBlockEntity: a port with an address filter, an 18-slot package inventory and a target it exports to.
package com.simibubi.create.content.logistics.packagePort;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.item.ItemHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public abstract class PackagePortBlockEntity extends SmartBlockEntity {
    public boolean acceptsPackages = true;
    public String addressFilter = "";
    public PackagePortTarget target;
    public ItemStackHandler inventory;
    /** What automation (capabilities) sees: the inventory, taking packages only. */
    protected IItemHandler itemHandler;

    public PackagePortBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        inventory = new ItemStackHandler(18) {
            @Override
            protected void onContentsChanged(int slot) {
                notifyUpdate();
            }
        };
        itemHandler = new PackagesOnlyHandler(inventory);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    /** The address packages must match to be kept here; null when the port takes no packages. */
    public String getFilterString() {
        return acceptsPackages ? addressFilter : null;
    }

    public boolean isBackedUp() {
        for (int i = 0; i < inventory.getSlots(); i++)
            if (inventory.getStackInSlot(i).isEmpty())
                return false;
        return true;
    }

    public IItemHandler getAutomationInventory() {
        return itemHandler;
    }

    public IItemHandler getAdjacentInventory(Direction side) {
        if (level == null)
            return null;
        BlockPos pos = worldPosition.relative(side);
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null || be instanceof PackagePortBlockEntity)
            return null;
        return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side.getOpposite());
    }

    @Override
    public void initialize() {
        super.initialize();
        if (target != null && level != null) {
            target.setup(this, level, worldPosition);
            target.register(this, level, worldPosition);
        }
    }

    @Override
    public void invalidate() {
        if (target != null && level != null)
            target.deregister(this, level, worldPosition);
        super.invalidate();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (level != null)
            ItemHelper.dropContents(level, worldPosition, inventory);
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (level != null && !level.isClientSide())
            tryPullingFromOwnAndAdjacentInventories();
    }

    /** Sends out one package from the own inventory or the block below that is not addressed here. */
    public void tryPullingFromOwnAndAdjacentInventories() {
        if (target == null || level == null)
            return;
        if (exportFrom(inventory))
            return;
        IItemHandler below = getAdjacentInventory(Direction.DOWN);
        if (below != null)
            exportFrom(below);
    }

    private boolean exportFrom(IItemHandler handler) {
        String filter = getFilterString();
        ItemStack extracted = ItemHelper.extract(handler, stack -> PackageItem.isPackage(stack)
                && (filter == null || !PackageItem.matchAddress(stack, filter))
                && target.export(level, worldPosition, stack, true), false);
        if (extracted.isEmpty())
            return false;
        if (!target.export(level, worldPosition, extracted, false))
            ItemHelper.insertOrDrop(level, worldPosition, inventory, extracted);
        return true;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putBoolean("AcceptsPackages", acceptsPackages);
        tag.putString("AddressFilter", addressFilter);
        if (target != null)
            tag.put("Target", PackagePortTarget.CODEC.encode(target));
        tag.put("Inventory", inventory.serializeNBT(registries));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        acceptsPackages = !tag.contains("AcceptsPackages") || tag.getBoolean("AcceptsPackages");
        addressFilter = tag.getString("AddressFilter");
        target = null;
        if (tag.contains("Target")) {
            try {
                target = PackagePortTarget.CODEC.decode(tag.get("Target"));
            } catch (IllegalArgumentException e) {
                // An unknown or broken target loads as none.
            }
        }
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
    }

    /** The port's inventory as automation sees it: only packages go in. */
    private static class PackagesOnlyHandler implements IItemHandler {
        private final ItemStackHandler inventory;

        PackagesOnlyHandler(ItemStackHandler inventory) {
            this.inventory = inventory;
        }

        @Override
        public int getSlots() {
            return inventory.getSlots();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return inventory.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (!PackageItem.isPackage(stack))
                return stack;
            return inventory.insertItem(slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return inventory.extractItem(slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return inventory.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return PackageItem.isPackage(stack);
        }
    }
}
