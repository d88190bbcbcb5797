/*
 * Silences Create's frogport sounds for this mod's port block entities. Each redirect replaces one
 * FrogportSounds call inside a frogport method: open in startAnimation and onOpenedManually, close
 * in tick, and depositPackage and catchPackage in startAnimation. The original sound plays only
 * when the block entity is not a Pufferport, Beeport or Quantum port entity; for those, the call
 * is dropped here.
 */
package com.lorvavex.create_btb.mixin.client;

import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportSounds;
import com.lorvavex.create_btb.content.port.BeeportBlockEntity;
import com.lorvavex.create_btb.content.port.PufferportBlockEntity;
import com.lorvavex.create_btb.content.port.QuantumPortBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(FrogportBlockEntity.class)
public abstract class FrogportSoundMixin {
    @Redirect(method = {"startAnimation", "onOpenedManually"}, at = @At(value = "INVOKE",
            target = "Lcom/simibubi/create/content/logistics/packagePort/frogport/FrogportSounds;open(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)V"))
    private void createBtb$useOwnOpenSound(FrogportSounds sounds, net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos pos) {
        // The redirect receives the same receiver and arguments as the replaced call, so
        // forwarding them unchanged keeps stock frogports as they were.
        if (!createBtb$isBtbPort())
            sounds.open(level, pos);
    }

    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/simibubi/create/content/logistics/packagePort/frogport/FrogportSounds;close(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)V"))
    private void createBtb$useOwnCloseSound(FrogportSounds sounds, net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos pos) {
        if (!createBtb$isBtbPort())
            sounds.close(level, pos);
    }

    @Redirect(method = "startAnimation", at = @At(value = "INVOKE",
            target = "Lcom/simibubi/create/content/logistics/packagePort/frogport/FrogportSounds;depositPackage(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)V"))
    private void createBtb$useOwnDepositSound(FrogportSounds sounds, net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos pos) {
        if (!createBtb$isBtbPort())
            sounds.depositPackage(level, pos);
    }

    @Redirect(method = "startAnimation", at = @At(value = "INVOKE",
            target = "Lcom/simibubi/create/content/logistics/packagePort/frogport/FrogportSounds;catchPackage(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)V"))
    private void createBtb$useOwnCatchSound(FrogportSounds sounds, net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos pos) {
        if (!createBtb$isBtbPort())
            sounds.catchPackage(level, pos);
    }

    private boolean createBtb$isBtbPort() {
        // The cast through Object is needed because the mixin class is unrelated to those types at
        // compile time; at runtime this is the frogport instance, so these subclasses are
        // detected.
        Object self = this;
        return self instanceof PufferportBlockEntity
                || self instanceof BeeportBlockEntity
                || self instanceof QuantumPortBlockEntity;
    }
}
