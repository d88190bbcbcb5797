/*
 * A packager block entity that packs fluid from a CAPACITY-sized tank instead of items.
 * attemptToSend drains the whole tank into one new fluid container, addressed from the sign, and
 * holds it as heldBox. unwrapBox accepts a fluid container only if all of its fluid fits and
 * matches what the tank already holds. Both paths start an animation cycle and, on the server,
 * play a bottle sound with cloud particles. The tank is saved under "FluidTank", and client syncs
 * chase a smoothed fill level that tick advances for rendering.
 */
package com.lorvavex.create_btb.content.fluid;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.compat.computercraft.events.PackageEvent;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagingRequest;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;

import java.util.List;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

public class FluidPackagerBlockEntity extends PackagerBlockEntity implements IHaveGoggleInformation {
    public static final int CAPACITY = 2_000;

    /**
     * Every change to the tank calls notifyUpdate on this block entity.
     */
    private final FluidTank tank = new FluidTank(CAPACITY) {
        @Override
        protected void onContentsChanged() {
            notifyUpdate();
        }
    };
    /**
     * Rendered fill fraction from 0 to 1. It is eased toward the tank's real level instead of
     * being set directly.
     */
    private final LerpedFloat fluidLevel = LerpedFloat.linear().startWithValue(0);

    public FluidPackagerBlockEntity(BlockPos pos, BlockState state) {
        super(BeyondTheBeltContent.FLUID_PACKAGER_BE.get(), pos, state);
    }

    public FluidTank getTank() {
        return tank;
    }

    public boolean exposesFluidTo(@Nullable Direction side) {
        // Fluid is exposed only on the side opposite the facing, which is toward the tank the
        // block was placed against, and to queries with no side.
        return side == null || side == getBlockState().getValue(FluidPackagerBlock.FACING).getOpposite();
    }

    public float getFluidLevel(float partialTicks) {
        return fluidLevel.getValue(partialTicks);
    }

    public void chaseFluidLevel() {
        // Chases the fill fraction with exponential easing at speed 0.5. For example, 1500 mB
        // gives a target of 0.75.
        fluidLevel.chase(tank.getFluidAmount() / (float) CAPACITY, .5, LerpedFloat.Chaser.EXP);
    }

    @Override
    public void tick() {
        super.tick();
        fluidLevel.tickChaser();
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return containedFluidTooltip(tooltip, isPlayerSneaking, tank);
    }

    @Override
    public boolean unwrapBox(ItemStack box, boolean simulate) {
        // Boxes that arrive during an animation, or that are not fluid containers, are refused.
        if (animationTicks > 0 || !(box.getItem() instanceof FluidContainerItem))
            return false;

        FluidStack fluid = FluidContainerItem.getFluid(box);
        // Transfer is all-or-nothing. The box is refused if it is empty, if its fluid or
        // components differ from the tank's, or if it would not fit entirely, such as 1500 mB into
        // a tank already holding 1000 mB.
        if (fluid.isEmpty()
                || !tank.isEmpty() && !FluidStack.isSameFluidSameComponents(tank.getFluid(), fluid)
                || tank.fill(fluid, IFluidHandler.FluidAction.SIMULATE) != fluid.getAmount()) {
            return false;
        }

        // A simulated call returns here, after all checks and before any state changes.
        if (simulate)
            return true;

        tank.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
        computerBehaviour.prepareComputerEvent(new PackageEvent(box, "package_received"));
        previouslyUnwrapped = box.copy();
        animationInward = true;
        // Records the box as previously unwrapped and starts a full inward cycle.
        animationTicks = CYCLE;
        notifyUpdate();
        playSealingEffects(true);
        return true;
    }

    @Override
    public void attemptToSend(List<PackagingRequest> queuedRequests) {
        // Only a null request list is handled. Queued requests, a held box, a running animation or
        // an active button cooldown end the attempt.
        if (queuedRequests != null || !heldBox.isEmpty() || animationTicks != 0 || buttonCooldown > 0)
            return;

        FluidStack available = tank.getFluid().copy();
        if (available.isEmpty())
            return;

        // The new container gets a copy of the whole tank. Both capacities are 2000 mB, so nothing
        // is cut off.
        ItemStack createdBox = FluidContainerItem.containing(available);
        // Any existing address is cleared, and the sign-based address is added only if it is not
        // blank.
        PackageItem.clearAddress(createdBox);
        if (!signBasedAddress.isBlank())
            PackageItem.addAddress(createdBox, signBasedAddress);

        // Drain the tank only once the package has been created
        tank.drain(available.getAmount(), IFluidHandler.FluidAction.EXECUTE);
        computerBehaviour.prepareComputerEvent(new PackageEvent(createdBox, "package_created"));
        heldBox = createdBox;
        animationInward = false;
        animationTicks = CYCLE;
        notifyUpdate();
        playSealingEffects(false);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // If the "FluidTank" entry is missing, the tank is emptied instead of keeping its old
        // contents.
        if (tag.contains("FluidTank"))
            tank.readFromNBT(registries, tag.getCompound("FluidTank"));
        else
            tank.setFluid(FluidStack.EMPTY);
        // Only client sync packets restart the rendered level chase.
        if (clientPacket)
            chaseFluidLevel();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.put("FluidTank", tank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    public void clearContent() {
        super.clearContent();
        // The tank is emptied together with the inherited contents.
        tank.setFluid(FluidStack.EMPTY);
        notifyUpdate();
    }

    private void playSealingEffects(boolean fillingTank) {
        if (!(level instanceof ServerLevel serverLevel))
            return;

        double x = worldPosition.getX() + .5;
        // Effects come from the block's horizontal centre, 0.72 blocks above its base.
        double y = worldPosition.getY() + .72;
        double z = worldPosition.getZ() + .5;
        // Filling the tank plays the bottle-fill sound at pitch 0.9. Creating a package plays
        // bottle-empty at pitch 1.12.
        serverLevel.playSound(null, x, y, z, fillingTank
                        ? SoundEvents.BOTTLE_FILL
                        : SoundEvents.BOTTLE_EMPTY,
                SoundSource.BLOCKS,
                .65f, fillingTank ? .9f : 1.12f);
        serverLevel.sendParticles(ParticleTypes.CLOUD, x, y, z, 5, .18, .10, .18, .015);
    }
}
