/*
 * Lets a frogport-style block entity send packages through a quantum network to a linked portal,
 * and play a distinct arrival animation for packages it receives. On server lazy ticks it
 * retargets to a QuantumPortalPackagePortTarget at the portal position the manager returns.
 * Outgoing pulls check routing, start a deposit animation and arm a cooldown. Incoming packages
 * enter through startQuantumArrival, which sets quantumArrival before animating. quantumArrival is
 * saved and sent to clients, so the client takes its own animation path. tick plays a one-time
 * sound partway through and clears the arrival flags when the animation ends.
 */
package com.lorvavex.create_btb.content.port;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagerItemHandler;
import com.simibubi.create.foundation.item.ItemHelper;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.quantum.QuantumNetworkManager;
import com.lorvavex.create_btb.content.quantum.QuantumPortalPackagePortTarget;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class QuantumPortBlockEntity extends FrogportBlockEntity {
    private static final int OUTPUT_COOLDOWN_TICKS = 60;

    /**
     * Ticks left before the next outgoing pull; set to OUTPUT_COOLDOWN_TICKS on a deposit, counted
     * down on the server.
     */
    private int outputCooldown;
    /**
     * True from startQuantumArrival until a deposit starts or the animation finishes, and
     * persisted so the client sees it.
     */
    private boolean quantumArrival;
    /**
     * Ensures the mid-arrival sound plays once per arrival; never saved, and reset on read.
     */
    private boolean arrivalSnapPlayed;

    public QuantumPortBlockEntity(BlockPos pos, BlockState state) {
        super(BeyondTheBeltContent.QUANTUM_PORT_BE.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null)
            QuantumNetworkManager.registerPort(level, worldPosition);
    }

    @Override
    public void invalidate() {
        if (level != null)
            QuantumNetworkManager.unregisterPort(level, worldPosition);
        super.invalidate();
    }

    @Override
    public void lazyTick() {
        if (level != null && !level.isClientSide()) {
            BlockPos portal = QuantumNetworkManager.nearestLinkedPortal(level, worldPosition);
            // The stored offset is converted back to an absolute portal position for the
            // comparison.
            BlockPos current = target instanceof QuantumPortalPackagePortTarget portalTarget
                    ? worldPosition.offset(portalTarget.relativePos) : null;

            // Only a portal target is cleared when no linked portal is found; other target types
            // stay.
            if (portal == null && target instanceof QuantumPortalPackagePortTarget) {
                target.deregister(this, level, worldPosition);
                target = null;
                notifyUpdate();
            } else if (portal != null && !portal.equals(current)) {
                if (target != null)
                    target.deregister(this, level, worldPosition);
                BlockPos relative = portal.subtract(worldPosition);
                target = new QuantumPortalPackagePortTarget(relative);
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
        // Pulling waits for both the cooldown and any running animation, so a pull never overlaps
        // a running animation.
        if (outputCooldown > 0 || isAnimationInProgress())
            return;
        if (!(target instanceof QuantumPortalPackagePortTarget t) || level == null)
            return;

        BlockPos portal = worldPosition.offset(t.relativePos);

        // The inventory below is tried only if nothing routable came from the port's own
        // inventory.
        if (tryPullingRoutable(inventory, portal))
            return;

        IItemHandler below = getAdjacentInventory(Direction.DOWN);
        if (below != null)
            tryPullingRoutable(below, portal);
    }

    private boolean tryPullingRoutable(IItemHandler handler, BlockPos portal) {
        ItemStack extracted = ItemHelper.extract(handler, stack -> {
            if (!PackageItem.isPackage(stack))
                return false;

            String ownAddress = getFilterString();
            // Packages already addressed to this port stay put, except in a packager handler,
            // where the check is skipped.
            if (ownAddress != null && !(handler instanceof PackagerItemHandler)) {
                if (PackageItem.matchAddress(stack, ownAddress))
                    return false;
            }

            // Accepted only when the quantum network reports a route from this port to the current
            // portal.
            return QuantumNetworkManager.canRoute(level, worldPosition, portal, stack);
        }, false);

        if (extracted.isEmpty())
            return false;

        startAnimation(extracted, true);
        return true;
    }

    @Override
    public void startAnimation(ItemStack box, boolean deposit) {
        // On the client, an arrival bypasses the superclass animation. A non-package item leaves
        // the animation state untouched.
        if (quantumArrival && !deposit && level != null && level.isClientSide()) {
            if (!PackageItem.isPackage(box))
                return;
            // Progress restarts at 0 and moves linearly toward 1 at rate 0.1. Setting
            // animatedPackage and currentlyDepositing to false by hand gives the renderer what
            // super would have set.
            animationProgress.startWithValue(0);
            animationProgress.chase(1, .1, LerpedFloat.Chaser.LINEAR);
            animatedPackage = box;
            currentlyDepositing = false;
            return;
        }

        // A deposit ends any arrival mode, so the outgoing animation is not treated as an arrival.
        if (deposit)
            quantumArrival = false;

        // On the server an arrival also reaches here, since the client-only branch above is
        // skipped, so server state comes from the normal superclass animation.
        super.startAnimation(box, deposit);

        // Only deposits that actually started get the sound; arrivals get theirs later in tick.
        if (deposit && level != null && !level.isClientSide() && isAnimationInProgress()) {
            level.playSound(null, worldPosition, SoundEvents.ALLAY_ITEM_TAKEN, SoundSource.BLOCKS, 0.75f, 1.18f);
        }

        // The cooldown applies only when the superclass marked the port as currently depositing.
        if (deposit && isAnimationInProgress() && currentlyDepositing) {
            outputCooldown = OUTPUT_COOLDOWN_TICKS;
        }
    }

    public void startQuantumArrival(ItemStack box) {
        // The flag must be set before startAnimation runs so the client takes the arrival branch.
        // Clearing arrivalSnapPlayed lets the snap sound play for this new arrival.
        quantumArrival = true;
        arrivalSnapPlayed = false;
        startAnimation(box, false);
    }

    public boolean isQuantumArrivalAnimation() {
        // False once the animation ends, even in the tick before quantumArrival is cleared.
        return quantumArrival && isAnimationInProgress();
    }

    @Override
    public void tick() {
        super.tick();
        if (level != null && !level.isClientSide()) {
            if (outputCooldown > 0)
                outputCooldown--;

            // The snap plays once, on the first server tick where progress reaches 0.55. For
            // example, if progress goes 0.5 then 0.6, it plays on the 0.6 tick.
            if (quantumArrival && isAnimationInProgress() && !arrivalSnapPlayed && animationProgress.getValue() >= 0.55f) {
                level.playSound(null, worldPosition, SoundEvents.ALLAY_ITEM_GIVEN, SoundSource.BLOCKS, 0.9f, 1.35f);
                arrivalSnapPlayed = true;
            }
        }

        // Runs on both sides, so each clears its arrival flags once its own animation finishes.
        if (quantumArrival && !isAnimationInProgress()) {
            quantumArrival = false;
            arrivalSnapPlayed = false;
        }
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        compound.putInt("QuantumOutputCooldown", outputCooldown);
        // quantumArrival is also written in client packets, which is how the client learns to use
        // the arrival animation path.
        compound.putBoolean("QuantumArrival", quantumArrival);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        outputCooldown = compound.getInt("QuantumOutputCooldown");
        quantumArrival = compound.getBoolean("QuantumArrival");
        // The snap flag is not saved, so a reload during an arrival past 0.55 can play the snap
        // sound again.
        arrivalSnapPlayed = false;
    }
}
