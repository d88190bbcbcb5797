/*
 * Lets a frogport-style block entity send packages over the air network instead of to a fixed
 * target. On server lazy ticks it asks AirNetworkManager for a tower position and retargets itself
 * to a CellTowerPackagePortTarget there, dropping that target when no tower is returned.
 * tryPullingFromOwnAndAdjacentInventories takes one routable package from its own inventory or the
 * one below and starts a deposit animation. That animation arms a short cooldown, which tick
 * counts down and write/read persist. The port registers with the manager on load and unregisters
 * on invalidate.
 */
package com.lorvavex.create_btb.content.port;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagerItemHandler;
import com.simibubi.create.foundation.item.ItemHelper;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.air.AirNetworkManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class BeeportBlockEntity extends FrogportBlockEntity {
    /**
     * Ticks to wait after a deposit starts before another package may be pulled.
     */
    private static final int OUTPUT_COOLDOWN_TICKS = 20;

    private int outputCooldown;

    public BeeportBlockEntity(BlockPos pos, BlockState state) {
        super(BeyondTheBeltContent.BEEPORT_BE.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null)
            AirNetworkManager.registerPort(level, worldPosition);
    }

    @Override
    public void invalidate() {
        if (level != null)
            AirNetworkManager.unregisterPort(level, worldPosition);
        super.invalidate();
    }

    @Override
    public void lazyTick() {
        if (level != null && !level.isClientSide()) {
            // Targets store a position relative to the port, so current converts it back to
            // absolute for the comparison. For example, a port at (10, 64, 10) with relativePos
            // (4, 6, -2) gives current (14, 70, 8).
            BlockPos tower = AirNetworkManager.nearestTower(level, worldPosition);
            BlockPos current = target instanceof CellTowerPackagePortTarget t
                    ? worldPosition.offset(t.relativePos) : null;

            // Only a tower target is cleared when no tower comes back; a target of any other type
            // is left in place.
            if (tower == null && target instanceof CellTowerPackagePortTarget) {
                target.deregister(this, level, worldPosition);
                target = null;
                notifyUpdate();
            } else if (tower != null && !tower.equals(current)) {
                if (target != null)
                    target.deregister(this, level, worldPosition);
                // With the port at (10, 64, 10) and the tower at (14, 70, 8), relative becomes (4,
                // 6, -2).
                BlockPos relative = tower.subtract(worldPosition);
                target = new CellTowerPackagePortTarget(relative);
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
        // Nothing is pulled during the cooldown or while an animation runs, so a pull never
        // overlaps a running animation.
        if (outputCooldown > 0 || isAnimationInProgress())
            return;
        if (!(target instanceof CellTowerPackagePortTarget t) || level == null)
            return;

        BlockPos originTower = worldPosition.offset(t.relativePos);

        // The inventory below is tried only when nothing was taken from the port's own inventory,
        // so at most one package leaves per call.
        if (tryPullingRoutable(inventory, originTower))
            return;

        IItemHandler below = getAdjacentInventory(Direction.DOWN);
        if (below != null)
            tryPullingRoutable(below, originTower);
    }

    private boolean tryPullingRoutable(IItemHandler handler, BlockPos originTower) {
        ItemStack extracted = ItemHelper.extract(handler, stack -> {
            if (!PackageItem.isPackage(stack))
                return false;

            String ownAddress = getFilterString();
            // A package addressed to this port's own filter is left where it is rather than sent
            // out again. The check is skipped for packager handlers, so their packages are sent
            // even when the address matches.
            if (ownAddress != null && !(handler instanceof PackagerItemHandler)) {
                if (PackageItem.matchAddress(stack, ownAddress))
                    return false;
            }

            // A package is taken only if the air network reports a route from this port through
            // the current tower.
            return AirNetworkManager.canRoute(level, worldPosition, originTower, stack);
        }, false);

        if (extracted.isEmpty())
            return false;

        // Starting a deposit animation is also what arms the cooldown in startAnimation.
        startAnimation(extracted, true);
        return true;
    }

    @Override
    public void startAnimation(ItemStack box, boolean deposit) {
        super.startAnimation(box, deposit);

        // The sound plays only on the server and only if super actually started an animation.
        // Deposits use pitch 1.18 and pickups 0.96.
        if (level != null && !level.isClientSide() && isAnimationInProgress()) {
            level.playSound(null, worldPosition,
                    deposit ? SoundEvents.BEE_POLLINATE : SoundEvents.BEEHIVE_ENTER,
                    SoundSource.BLOCKS, 0.55f, deposit ? 1.18f : 0.96f);
        }

        // The cooldown is armed only when the superclass left the port marked as currently
        // depositing.
        if (deposit && isAnimationInProgress() && currentlyDepositing) {
            outputCooldown = OUTPUT_COOLDOWN_TICKS;
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Decremented only on the server, so the saved value is the authoritative one.
        if (level != null && !level.isClientSide() && outputCooldown > 0)
            outputCooldown--;
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        compound.putInt("AirOutputCooldown", outputCooldown);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        // getInt gives 0 for a missing key, so older saves start with no cooldown.
        outputCooldown = compound.getInt("AirOutputCooldown");
    }
}
