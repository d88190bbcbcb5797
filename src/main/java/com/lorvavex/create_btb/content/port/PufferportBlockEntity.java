/*
 * Lets a frogport-style block entity send packages over the water network. On server lazy ticks it
 * asks WaterNetworkManager for a buoy position and retargets itself to a BuoyPackagePortTarget
 * there, clearing that target when no buoy is returned. tryPullingFromOwnAndAdjacentInventories
 * takes one routable package, first from its own inventory and otherwise from the one below, and
 * starts a deposit animation. The animation arms a cooldown, which tick decrements and write/read
 * save. The port registers with the manager on load and unregisters on invalidate.
 */
package com.lorvavex.create_btb.content.port;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagerItemHandler;
import com.simibubi.create.foundation.item.ItemHelper;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.water.WaterNetworkManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class PufferportBlockEntity extends FrogportBlockEntity {
    /**
     * Sixty ticks between accepted outgoing packages, three times the beeport's delay.
     */
    private static final int OUTPUT_COOLDOWN_TICKS = 60;

    private int outputCooldown;

    public PufferportBlockEntity(BlockPos pos, BlockState state) {
        super(BeyondTheBeltContent.PUFFERPORT_BE.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null)
            WaterNetworkManager.registerPort(level, worldPosition);
    }

    @Override
    public void invalidate() {
        if (level != null)
            WaterNetworkManager.unregisterPort(level, worldPosition);
        super.invalidate();
    }

    @Override
    public void lazyTick() {
        if (level != null && !level.isClientSide()) {
            BlockPos buoy = WaterNetworkManager.nearestBuoy(level, worldPosition);
            // The stored offset is turned back into an absolute buoy position for the comparison.
            // relativePos (0, -1, 3) from a port at (5, 62, 5) gives (5, 61, 8).
            BlockPos current = target instanceof BuoyPackagePortTarget buoyTarget
                    ? worldPosition.offset(buoyTarget.relativePos) : null;

            // Only a buoy target is dropped when the manager returns no buoy; any other target
            // type stays.
            if (buoy == null && target instanceof BuoyPackagePortTarget) {
                target.deregister(this, level, worldPosition);
                target = null;
                notifyUpdate();
            } else if (buoy != null && !buoy.equals(current)) {
                if (target != null)
                    target.deregister(this, level, worldPosition);
                // Example: a buoy at (5, 61, 8) seen from a port at (5, 62, 5) gives relative (0,
                // -1, 3).
                BlockPos relative = buoy.subtract(worldPosition);
                target = new BuoyPackagePortTarget(relative);
                target.setup(this, level, worldPosition);
                target.register(this, level, worldPosition);
                notifyUpdate();
            }
        }

        super.lazyTick();
    }

    public IItemHandler getAutomationInventory() {
        return itemHandler;
    }

    public void tryPullingFromOwnAndAdjacentInventories() {
        // The cooldown and any running animation both block pulling, so a pull never overlaps a
        // running animation.
        if (outputCooldown > 0 || isAnimationInProgress())
            return;
        if (!(target instanceof BuoyPackagePortTarget buoyTarget) || level == null)
            return;

        BlockPos originBuoy = worldPosition.offset(buoyTarget.relativePos);

        // The adjacent inventory below is consulted only when the port's own inventory yielded
        // nothing.
        if (tryPullingRoutable(inventory, originBuoy))
            return;

        IItemHandler below = getAdjacentInventory(Direction.DOWN);
        if (below != null)
            tryPullingRoutable(below, originBuoy);
    }

    private boolean tryPullingRoutable(IItemHandler handler, BlockPos originBuoy) {
        ItemStack extracted = ItemHelper.extract(handler, stack -> {
            if (!PackageItem.isPackage(stack))
                return false;

            String ownAddress = getFilterString();
            // A package already addressed to this port is left in place, except in packager
            // handlers, where the address check is skipped.
            if (ownAddress != null && !(handler instanceof PackagerItemHandler)) {
                if (PackageItem.matchAddress(stack, ownAddress))
                    return false;
            }

            // Final acceptance depends on the water network reporting a route from this port via
            // originBuoy.
            return WaterNetworkManager.canRoute(level, worldPosition, originBuoy, stack);
        }, false);

        if (extracted.isEmpty())
            return false;

        // Starting the deposit animation also sets the cooldown, through the override below.
        startAnimation(extracted, true);
        return true;
    }

    @Override
    public void startAnimation(ItemStack box, boolean deposit) {
        super.startAnimation(box, deposit);

        // Plays only on the server and only if the superclass actually began an animation.
        // Deposits use the blow-up sound at pitch 1.08, and pickups use blow-out at 0.92.
        if (level != null && !level.isClientSide() && isAnimationInProgress()) {
            level.playSound(null, worldPosition,
                    deposit ? SoundEvents.PUFFER_FISH_BLOW_UP : SoundEvents.PUFFER_FISH_BLOW_OUT,
                    SoundSource.BLOCKS, 0.65f, deposit ? 1.08f : 0.92f);
        }

        // The cooldown is armed only if the superclass marked the port as currently depositing.
        if (deposit && isAnimationInProgress() && currentlyDepositing) {
            outputCooldown = OUTPUT_COOLDOWN_TICKS;
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Counts down once per server tick, so 60 becomes 0 after sixty ticks.
        if (level != null && !level.isClientSide() && outputCooldown > 0)
            outputCooldown--;
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        compound.putInt("OutputCooldown", outputCooldown);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        // A missing key reads as 0, which means no cooldown.
        outputCooldown = compound.getInt("OutputCooldown");
    }
}
