/*
 * Makes a packager refuse to unwrap any box whose item is a fluid container. It answers false from
 * unwrapBox before Create's own logic runs, for both simulated and real calls.
 */
package com.lorvavex.create_btb.mixin;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.lorvavex.create_btb.content.fluid.FluidContainerItem;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PackagerBlockEntity.class)
public abstract class PackagerBlockEntityMixin {
    @Inject(method = "unwrapBox", at = @At("HEAD"), cancellable = true)
    private void createBtb$rejectFluidContainers(ItemStack box, boolean simulate, CallbackInfoReturnable<Boolean> cir) {
        if (box.getItem() instanceof FluidContainerItem)
            cir.setReturnValue(false);
    }
}
