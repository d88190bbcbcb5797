// Stand-in for Create FrogportBlockEntity: the animated package port (tongue out to deposit, catch to receive) with its sounds.
package com.simibubi.create.content.logistics.packagePort.frogport;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagePort.PackagePortBlockEntity;
import com.simibubi.create.foundation.item.ItemHelper;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;

public class FrogportBlockEntity extends PackagePortBlockEntity {
    public ItemStack animatedPackage;
    public LerpedFloat animationProgress;
    public LerpedFloat anticipationProgress;
    public LerpedFloat manualOpenAnimationProgress;
    public boolean currentlyDepositing;
    public float passiveYaw;
    public boolean failedLastExport;

    private final FrogportSounds sounds = new FrogportSounds();
    private boolean sendAnticipate;
    private int openCount;
    private ItemStack deferAnimationStart;
    private boolean deferAnimationInward;

    public FrogportBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        animationProgress = LerpedFloat.linear();
        anticipationProgress = LerpedFloat.linear();
        manualOpenAnimationProgress = LerpedFloat.linear().startWithValue(0).chase(0, 0.35, LerpedFloat.Chaser.LINEAR);
    }

    public boolean isAnimationInProgress() {
        return animationProgress.getChaseTarget() == 1;
    }

    /** Turns towards the target, or rests at passiveYaw without one. */
    public float getYaw() {
        if (target == null || level == null)
            return passiveYaw;
        Vec3 diff = target.getExactTargetLocation(this, level, worldPosition).subtract(Vec3.atCenterOf(worldPosition));
        return (float) (Mth.atan2(diff.x, diff.z) * Mth.RAD_TO_DEG) + 180;
    }

    @Override
    public void tick() {
        super.tick();

        if (deferAnimationStart != null) {
            startAnimation(deferAnimationStart, deferAnimationInward);
            deferAnimationStart = null;
            return;
        }

        if (anticipationProgress.getValue() == 1)
            anticipationProgress.startWithValue(0);
        anticipationProgress.tickChaser();

        manualOpenAnimationProgress.updateChaseTarget(openCount > 0 ? 1 : 0);
        boolean wasOpen = manualOpenAnimationProgress.getValue() > 0;
        manualOpenAnimationProgress.tickChaser();
        if (level != null && level.isClientSide() && wasOpen && manualOpenAnimationProgress.getValue() == 0)
            sounds.close(level, worldPosition);

        if (!isAnimationInProgress())
            return;

        animationProgress.tickChaser();
        float value = animationProgress.getValue();

        if (currentlyDepositing) {
            // When the throw ends the package leaves through a target that does not take it at once.
            if (level != null && !level.isClientSide() && value >= 1 && animatedPackage != null) {
                if (target == null
                        || !target.depositImmediately() && !target.export(level, worldPosition, animatedPackage, false)) {
                    failedLastExport = true;
                    ItemHelper.insertOrDrop(level, worldPosition, inventory, animatedPackage);
                } else {
                    failedLastExport = false;
                }
                animatedPackage = null;
            }
        } else if (value >= 1 && animatedPackage != null) {
            // A caught package lands in the inventory when the catch ends.
            if (level != null && (!level.isClientSide() || isVirtual()))
                ItemHelper.insertOrDrop(level, worldPosition, inventory, animatedPackage);
            animatedPackage = null;
        }

        if (value >= 1) {
            animatedPackage = null;
            animationProgress.startWithValue(0);
        }
    }

    @Override
    public void lazyTick() {
        if (level != null && !level.isClientSide() && isAnimationInProgress())
            return;
        super.lazyTick();
    }

    /** Throws (deposit) or catches (receive) a package; depositing first needs a target that can take it. */
    public void startAnimation(ItemStack box, boolean deposit) {
        if (!PackageItem.isPackage(box))
            return;
        if (deposit && target == null)
            return;
        // On the server a target that deposits immediately takes the box as the throw starts.
        if (deposit && level != null && !level.isClientSide() && target.depositImmediately()
                && !target.export(level, worldPosition, box.copy(), false)) {
            ItemHelper.insertOrDrop(level, worldPosition, inventory, box);
            return;
        }

        animationProgress.startWithValue(0);
        animationProgress.chase(1, 0.1, LerpedFloat.Chaser.LINEAR);
        animatedPackage = box;
        currentlyDepositing = deposit;

        if (level != null && level.isClientSide()) {
            sounds.open(level, worldPosition);
            if (deposit)
                sounds.depositPackage(level, worldPosition);
            else
                sounds.catchPackage(level, worldPosition);
        }

        if (level == null || level.isClientSide())
            return;
        notifyUpdate();
    }

    @Override
    public void tryPullingFromOwnAndAdjacentInventories() {
        if (isAnimationInProgress() || target == null || level == null)
            return;
        if (pullFrom(inventory))
            return;
        IItemHandler below = getAdjacentInventory(Direction.DOWN);
        if (below != null)
            pullFrom(below);
    }

    private boolean pullFrom(IItemHandler handler) {
        String filter = getFilterString();
        ItemStack extracted = ItemHelper.extract(handler, stack -> PackageItem.isPackage(stack)
                && (filter == null || !PackageItem.matchAddress(stack, filter)), false);
        if (extracted.isEmpty())
            return false;
        startAnimation(extracted, true);
        return true;
    }

    /** Asks clients to play the anticipation (mouth opening before a catch): sets the flag the next update sends. */
    public void sendAnticipate() {
        if (isAnimationInProgress())
            return;
        sendAnticipate = true;
        sendData();
    }

    public void anticipate() {
        if (isAnimationInProgress())
            return;
        anticipationProgress.startWithValue(0).chase(1, 0.1, LerpedFloat.Chaser.LINEAR);
    }

    /** Called when a player opens the port's menu. */
    public void onOpenedManually() {
        openCount++;
        if (level != null && level.isClientSide())
            sounds.open(level, worldPosition);
    }

    /** Called when a player closes the port's menu. */
    public void onClosedManually() {
        openCount = Math.max(0, openCount - 1);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("PassiveYaw", passiveYaw);
        if (failedLastExport)
            tag.putBoolean("FailedLastExport", true);
        if (!clientPacket)
            return;
        if (sendAnticipate) {
            sendAnticipate = false;
            tag.putBoolean("Anticipate", true);
        }
        if (isAnimationInProgress() && animatedPackage != null) {
            tag.put("AnimatedPackage", animatedPackage.saveOptional(registries));
            tag.putBoolean("Deposit", currentlyDepositing);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        passiveYaw = tag.getFloat("PassiveYaw");
        failedLastExport = tag.getBoolean("FailedLastExport");
        if (!clientPacket)
            return;
        if (tag.getBoolean("Anticipate"))
            anticipate();
        if (tag.contains("AnimatedPackage") && !isAnimationInProgress()) {
            deferAnimationStart = ItemStack.parseOptional(registries, tag.getCompound("AnimatedPackage"));
            deferAnimationInward = tag.getBoolean("Deposit");
        }
    }
}
