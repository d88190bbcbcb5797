/*
 * Hooks Create's package entity so packages carried by the water, air and quantum networks act as
 * transit objects. Each tick starts with the three managers preparing the package, with water
 * first recovering older released packages, and ends with them moving it. While a package is
 * flagged afloat, airborne or quantum, block-contact handling is skipped, and quantum packages
 * also ignore damage. The flags are stripped when a package is picked up by an empty hand and from
 * pick-block copies, and fluid container boxes spill their fluid instead of dropping loot.
 */
package com.lorvavex.create_btb.mixin;

import com.simibubi.create.content.logistics.box.PackageEntity;
import com.lorvavex.create_btb.content.air.AirNetworkManager;
import com.lorvavex.create_btb.content.air.AirPackageData;
import com.lorvavex.create_btb.content.fluid.FluidContainerItem;
import com.lorvavex.create_btb.content.fluid.FluidPackageSpill;
import com.lorvavex.create_btb.content.quantum.QuantumNetworkManager;
import com.lorvavex.create_btb.content.quantum.QuantumPackageData;
import com.lorvavex.create_btb.content.water.WaterNetworkManager;
import com.lorvavex.create_btb.content.water.WaterPackageData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PackageEntity.class)
public abstract class PackageEntityMixin {
    @Inject(method = "tick", at = @At("HEAD"))
    private void createBtb$prepareFloatingPackage(CallbackInfo ci) {
        // Recovery also runs after save data is read, and here again at the head of every tick,
        // before any manager prepares the package.
        WaterNetworkManager.recoverLegacyReleasedPackage((PackageEntity) (Object) this);
        WaterNetworkManager.preparePackage((PackageEntity) (Object) this);
        AirNetworkManager.preparePackage((PackageEntity) (Object) this);
        QuantumNetworkManager.preparePackage((PackageEntity) (Object) this);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void createBtb$recoverLegacyReleasedPackage(CompoundTag tag, CallbackInfo ci) {
        // Runs at the tail, after the entity's own fields have been read from the tag, so the
        // recovery check sees the loaded state.
        WaterNetworkManager.recoverLegacyReleasedPackage((PackageEntity) (Object) this);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void createBtb$moveFloatingPackage(CallbackInfo ci) {
        WaterNetworkManager.tickPackage((PackageEntity) (Object) this);
        AirNetworkManager.tickPackage((PackageEntity) (Object) this);
        QuantumNetworkManager.tickPackage((PackageEntity) (Object) this);
    }

    @Inject(method = "onInsideBlock", at = @At("HEAD"), cancellable = true)
    private void createBtb$surviveWater(BlockState state, CallbackInfo ci) {
        PackageEntity entity = (PackageEntity) (Object) this;
        // Cancelling at the head skips the entity's whole onInsideBlock handling for flagged
        // packages, whatever block they are inside.
        if (WaterPackageData.isAfloat(entity.getBox())
                || AirPackageData.isAirborne(entity.getBox())
                || QuantumPackageData.isQuantum(entity.getBox()))
            ci.cancel();
    }

    @Inject(method = "interact", at = @At("HEAD"))
    private void createBtb$restorePackageOnPickup(Player player, InteractionHand hand,
                                                  CallbackInfoReturnable<InteractionResult> cir) {
        PackageEntity entity = (PackageEntity) (Object) this;
        // Only an empty hand clears the flags, and this head hook runs before Create's interact
        // logic, which then works on the unflagged box.
        if (player.getItemInHand(hand).isEmpty()) {
            WaterPackageData.clear(entity.getBox());
            AirPackageData.clear(entity.getBox());
            QuantumPackageData.clear(entity.getBox());
        }
    }

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void createBtb$protectQuantumTransit(DamageSource source, float amount,
                                                 CallbackInfoReturnable<Boolean> cir) {
        PackageEntity entity = (PackageEntity) (Object) this;
        // Returning false cancels the hurt call, so quantum packages take no damage from any
        // source.
        if (QuantumPackageData.isQuantum(entity.getBox()))
            cir.setReturnValue(false);
    }

    @Inject(method = "getPickedResult", at = @At("RETURN"), cancellable = true)
    private void createBtb$cleanPickedPackage(HitResult target, CallbackInfoReturnable<ItemStack> cir) {
        // Clearing a copy leaves the stack returned by the original method untouched, while the
        // player gets a package without the transit flags.
        ItemStack copy = cir.getReturnValue().copy();
        WaterPackageData.clear(copy);
        AirPackageData.clear(copy);
        QuantumPackageData.clear(copy);
        cir.setReturnValue(copy);
    }

    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"), cancellable = true)
    private void createBtb$spillFluidPayload(ServerLevel level, DamageSource source, CallbackInfo ci) {
        PackageEntity entity = (PackageEntity) (Object) this;
        ItemStack box = entity.getBox();
        // Boxes that are not fluid containers fall through to the normal death loot.
        if (!(box.getItem() instanceof FluidContainerItem))
            return;
        // Spills the fluid and then cancels, so a fluid container box produces no item drop.
        FluidPackageSpill.spill(level, entity, FluidContainerItem.getFluid(box));
        ci.cancel();
    }
}
