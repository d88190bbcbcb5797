/*
 * Applies to Create's instanced package visual the same drone sizing that the renderer mixin gives
 * the directly drawn box, so airborne and quantum packages look alike either way. After animate
 * has set the instance transform for the frame, the tail hook adds a lift to the package rest
 * height and a scale about the centre column.
 */
package com.lorvavex.create_btb.mixin.client;

import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageVisual;
import com.lorvavex.create_btb.client.DronePackageRenderSizing;
import com.lorvavex.create_btb.content.air.AirPackageData;
import com.lorvavex.create_btb.content.quantum.QuantumPackageData;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.TransformedInstance;
import dev.engine_room.flywheel.lib.visual.AbstractEntityVisual;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PackageVisual.class, remap = false)
public abstract class PackageVisualMixin extends AbstractEntityVisual<PackageEntity> {
    /**
     * Shadows the visual's own transformed instance for the package box so the hook can adjust it.
     */
    @Shadow
    @Final
    public TransformedInstance instance;

    protected PackageVisualMixin(VisualizationContext context, PackageEntity entity, float partialTick) {
        super(context, entity, partialTick);
    }

    @Inject(method = "animate", at = @At("TAIL"))
    private void createBtb$scaleAirPackage(float partialTick, CallbackInfo ci) {
        if (!AirPackageData.isAirborne(entity.getBox()) && !QuantumPackageData.isQuantum(entity.getBox()))
            return;

        float scale = DronePackageRenderSizing.scale(entity.getBox());
        if (QuantumPackageData.isQuantum(entity.getBox()))
            scale *= DronePackageRenderSizing.QUANTUM_PACKAGE_SCALE;
        // Translating by 0.5 in x and z, scaling, then translating back keeps the box centred
        // while it scales; setChanged flags the instance so the edited transform is used.
        instance.translate(0.5F, DronePackageRenderSizing.PACKAGE_REST_Y, 0.5F)
                .scale(scale)
                .translate(-0.5F, 0.0F, -0.5F)
                .setChanged();
    }
}
