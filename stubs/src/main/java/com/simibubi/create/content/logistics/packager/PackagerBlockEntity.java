// Stand-in for Create PackagerBlockEntity: boxes the items of the inventory behind it into an addressed package and unwraps packages into it.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.compat.computercraft.AbstractComputerBehaviour;
import com.simibubi.create.compat.computercraft.events.PackageEvent;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.item.ItemHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.Clearable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class PackagerBlockEntity extends SmartBlockEntity implements Clearable {
    public static final int CYCLE = 20;

    public ItemStack heldBox = ItemStack.EMPTY;
    public ItemStack previouslyUnwrapped = ItemStack.EMPTY;
    public int animationTicks;
    public boolean animationInward;
    public int buttonCooldown;
    public String signBasedAddress = "";
    public PackagerItemHandler inventory;
    public AbstractComputerBehaviour computerBehaviour;

    public PackagerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        inventory = new PackagerItemHandler(this);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(computerBehaviour = new AbstractComputerBehaviour(this));
    }

    @Override
    public void tick() {
        super.tick();
        if (buttonCooldown > 0)
            buttonCooldown--;
        if (animationTicks == 0) {
            previouslyUnwrapped = ItemStack.EMPTY;
            return;
        }
        animationTicks--;
        if (animationTicks == 0 && level != null && !level.isClientSide())
            notifyUpdate();
    }

    /** The inventory the packager works on: the block behind it (opposite FACING). */
    public IItemHandler getTargetInventory() {
        if (level == null || !getBlockState().hasProperty(PackagerBlock.FACING))
            return null;
        Direction facing = getBlockState().getValue(PackagerBlock.FACING);
        return level.getCapability(Capabilities.ItemHandler.BLOCK, worldPosition.relative(facing.getOpposite()), facing);
    }

    /** A redstone pulse: package what the inventory behind holds. */
    public void activate() {
        updateSignAddress();
        attemptToSend(null);
        buttonCooldown = 10;
    }

    /** The address on a sign beside it (its front text wins over its back). */
    public void updateSignAddress() {
        signBasedAddress = "";
        for (Direction side : Direction.values())
            if (level.getBlockEntity(worldPosition.relative(side)) instanceof SignBlockEntity sign)
                for (boolean front : new boolean[] {false, true}) {
                    String address = "";
                    for (var line : sign.getText(front).getMessages(false))
                        address = (address + " " + line.getString().trim()).trim();
                    if (!address.isEmpty())
                        signBasedAddress = address;
                }
    }

    /**
     * Boxes up to nine stacks from the inventory behind and holds the box until something takes it.
     * Only the null request list (package everything) is served: nothing queues requests here.
     */
    public void attemptToSend(List<PackagingRequest> queuedRequests) {
        if (queuedRequests != null || !heldBox.isEmpty() || animationTicks != 0 || buttonCooldown > 0)
            return;
        IItemHandler target = getTargetInventory();
        if (target == null)
            return;

        ItemStackHandler contents = new ItemStackHandler(PackageItem.SLOTS);
        int filled = 0;
        for (int slot = 0; slot < target.getSlots() && filled < PackageItem.SLOTS; slot++) {
            ItemStack extracted = target.extractItem(slot, 64, false);
            if (!extracted.isEmpty())
                contents.setStackInSlot(filled++, extracted);
        }
        if (filled == 0)
            return;

        ItemStack box = PackageItem.containing(contents);
        if (!signBasedAddress.isBlank())
            PackageItem.addAddress(box, signBasedAddress);
        computerBehaviour.prepareComputerEvent(new PackageEvent(box, "package_created"));
        heldBox = box;
        animationInward = false;
        animationTicks = CYCLE;
        notifyUpdate();
    }

    /** Empties a package into the inventory behind, all or nothing. */
    public boolean unwrapBox(ItemStack box, boolean simulate) {
        if (animationTicks > 0)
            return false;
        IItemHandler target = getTargetInventory();
        if (target == null)
            return false;
        ItemStackHandler contents = PackageItem.getContents(box);
        for (int i = 0; i < contents.getSlots(); i++) {
            ItemStack stack = contents.getStackInSlot(i);
            if (!stack.isEmpty() && !insert(target, stack, true).isEmpty())
                return false;
        }
        if (simulate)
            return true;
        for (int i = 0; i < contents.getSlots(); i++) {
            ItemStack stack = contents.getStackInSlot(i);
            if (!stack.isEmpty())
                ItemHelper.insertOrDrop(level, worldPosition, target, stack);
        }
        computerBehaviour.prepareComputerEvent(new PackageEvent(box, "package_received"));
        previouslyUnwrapped = box;
        animationInward = true;
        animationTicks = CYCLE;
        notifyUpdate();
        return true;
    }

    private static ItemStack insert(IItemHandler target, ItemStack stack, boolean simulate) {
        ItemStack remainder = stack.copy();
        for (int slot = 0; slot < target.getSlots() && !remainder.isEmpty(); slot++)
            remainder = target.insertItem(slot, remainder, simulate);
        return remainder;
    }

    /** The box the tray shows: the unwrapped one sliding in, or the new one sliding out. */
    public ItemStack getRenderedBox() {
        if (animationInward)
            return animationTicks <= CYCLE / 2 ? ItemStack.EMPTY : previouslyUnwrapped;
        return animationTicks >= CYCLE / 2 ? ItemStack.EMPTY : heldBox;
    }

    public float getTrayOffset(float partialTicks) {
        float tickCycle = animationInward ? animationTicks - partialTicks : animationTicks - 5 - partialTicks;
        float progress = Mth.clamp(tickCycle / (CYCLE - 5) * 2 - 1, -1, 1);
        progress = 1 - progress * progress;
        return progress * progress;
    }

    @Override
    public void clearContent() {
        heldBox = ItemStack.EMPTY;
        previouslyUnwrapped = ItemStack.EMPTY;
        animationTicks = 0;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (level != null && !heldBox.isEmpty()) {
            ItemHelper.insertOrDrop(level, worldPosition, new ItemStackHandler(0), heldBox);
            heldBox = ItemStack.EMPTY;
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("AnimationTicks", animationTicks);
        tag.putBoolean("AnimationInward", animationInward);
        tag.putInt("ButtonCooldown", buttonCooldown);
        tag.putString("SignAddress", signBasedAddress);
        tag.put("HeldBox", heldBox.saveOptional(registries));
        tag.put("InsertedBox", previouslyUnwrapped.saveOptional(registries));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        animationTicks = tag.getInt("AnimationTicks");
        animationInward = tag.getBoolean("AnimationInward");
        buttonCooldown = tag.getInt("ButtonCooldown");
        signBasedAddress = tag.getString("SignAddress");
        heldBox = ItemStack.parseOptional(registries, tag.getCompound("HeldBox"));
        previouslyUnwrapped = ItemStack.parseOptional(registries, tag.getCompound("InsertedBox"));
    }
}
