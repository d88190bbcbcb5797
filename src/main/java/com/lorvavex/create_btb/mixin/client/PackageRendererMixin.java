/*
 * Adds extra models to Create's package entity renderer. Two hooks at the head of render draw a
 * lifebuoy ring around floating packages and a drone with rope, frame and spinning rotors around
 * airborne or quantum ones. A redirect on the renderBox call then draws the box itself at drone
 * scale, raised to the package rest height, for those packages. Every other package goes to
 * Create's own renderBox unchanged, and all added parts turn with the entity's yaw.
 */
package com.lorvavex.create_btb.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageRenderer;
import com.lorvavex.create_btb.client.BeyondTheBeltPartialModels;
import com.lorvavex.create_btb.client.DronePackageRenderSizing;
import com.lorvavex.create_btb.content.air.AirPackageData;
import com.lorvavex.create_btb.content.quantum.QuantumPackageData;
import com.lorvavex.create_btb.content.water.WaterPackageData;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PackageRenderer.class)
public abstract class PackageRendererMixin {
    @Inject(method = "render(Lcom/simibubi/create/content/logistics/box/PackageEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"))
    private void createBtb$renderLifebuoy(PackageEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                                           MultiBufferSource buffer, int light, CallbackInfo ci) {
        // Stops unless the box is flagged afloat; variant, always 0..2, then picks which lifebuoy
        // model to draw.
        if (!WaterPackageData.isAfloat(entity.getBox()))
            return;

        SuperByteBuffer ring = CachedBuffers.partial(
                BeyondTheBeltPartialModels.LIFEBUOYS[WaterPackageData.variant(entity.getBox())], Blocks.AIR.defaultBlockState());
        // The ring grows with the package width: a 0.3 wide package gives (0.3+0.45)/0.75 = 1.0,
        // and wider boxes enlarge it horizontally while its height stays 1.
        float ringScale = (entity.getBbWidth() + 0.45F) / 0.75F;
        // Centres the model on the entity origin and widens it about its centre. It then turns the
        // model by -yaw-90 degrees about the vertical axis through that centre.
        ring.translate(-0.5, -0.03125, -0.5)
                .center()
                .scale(ringScale, 1.0F, ringScale)
                .uncenter()
                .rotateCentered((float) Math.toRadians(-yaw - 90), Direction.UP)
                .light(light)
                .nudge(entity.getId())
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutout()));
    }

    @Inject(method = "render(Lcom/simibubi/create/content/logistics/box/PackageEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"))
    private void createBtb$renderDrone(PackageEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                                        MultiBufferSource buffer, int light, CallbackInfo ci) {
        boolean quantum = QuantumPackageData.isQuantum(entity.getBox());
        if (!AirPackageData.isAirborne(entity.getBox()) && !quantum)
            return;

        // Rotor angle in degrees grows by 108 per tick, interpolated by partialTicks; 20 ticks
        // give 2160 degrees, which is six full turns.
        float rotation = (entity.tickCount + partialTicks) * 108;
        // Quantum drones use their own scale constant instead of the normal drone scale.
        float droneScale = quantum ? DronePackageRenderSizing.QUANTUM_DRONE_SCALE : DronePackageRenderSizing.DRONE_SCALE;

        SuperByteBuffer rope = CachedBuffers.partial(BeyondTheBeltPartialModels.DRONE_ROPE, Blocks.AIR.defaultBlockState());
        // Each drone part is placed the same way: it is centred on the origin and turned by yaw.
        // It is then scaled about the point (0.5, 0, 0.5), so it shrinks or grows toward its
        // vertical centre line while its bottom stays at y 0.
        rope.translate(-0.5, 0, -0.5)
                .rotateCentered((float) Math.toRadians(-yaw - 90), Direction.UP)
                .translate(0.5, 0, 0.5)
                .scale(droneScale)
                .translateBack(0.5, 0, 0.5)
                .light(light)
                .nudge(entity.getId())
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutout()));

        SuperByteBuffer frame = CachedBuffers.partial(BeyondTheBeltPartialModels.DRONE_FRAME, Blocks.AIR.defaultBlockState());
        frame.translate(-0.5, 0, -0.5)
                .rotateCentered((float) Math.toRadians(-yaw - 90), Direction.UP)
                .translate(0.5, 0, 0.5)
                .scale(droneScale)
                .translateBack(0.5, 0, 0.5)
                .light(light)
                .nudge(entity.getId())
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutout()));

        // Spin axis of each rotor, in model space
        double[][] pivots = {
                {3.0 / 32.0, 10.0 / 16.0, 5.0 / 64.0},
                {3.0 / 64.0, 10.0 / 16.0, 15.0 / 16.0},
                {49.0 / 64.0, 10.0 / 16.0, 29.0 / 32.0},
                {25.0 / 32.0, 10.0 / 16.0, 5.0 / 64.0}
        };
        // Rotor i uses pivots[i], so DRONE_ROTORS must not be longer than the four pivots listed
        // above.
        for (int i = 0; i < BeyondTheBeltPartialModels.DRONE_ROTORS.length; i++) {
            double[] pivot = pivots[i];
            SuperByteBuffer rotor = CachedBuffers.partial(
                    BeyondTheBeltPartialModels.DRONE_ROTORS[i], Blocks.AIR.defaultBlockState());
            // After the shared placement, each rotor spins about the vertical line through its
            // pivot. Even indices turn with rotation and odd ones against it, so each diagonal
            // pair turns the same way. Adding i+1 to the nudge gives each rotor a different nudge
            // from the frame's.
            rotor.translate(-0.5, 0, -0.5)
                    .rotateCentered((float) Math.toRadians(-yaw - 90), Direction.UP)
                    .translate(0.5, 0, 0.5)
                    .scale(droneScale)
                    .translateBack(0.5, 0, 0.5)
                    .translate(pivot[0], pivot[1], pivot[2])
                    .rotateYDegrees((i & 1) == 0 ? rotation : -rotation)
                    .translateBack(pivot[0], pivot[1], pivot[2])
                    .light(light)
                    .nudge(entity.getId() + i + 1)
                    .renderInto(poseStack, buffer.getBuffer(RenderType.cutout()));
        }
    }

    @Redirect(method = "render(Lcom/simibubi/create/content/logistics/box/PackageEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "INVOKE",
                    target = "Lcom/simibubi/create/content/logistics/box/PackageRenderer;renderBox(Lnet/minecraft/world/entity/Entity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILdev/engine_room/flywheel/lib/model/baked/PartialModel;)V"))
    private void createBtb$scaleDronePackage(Entity renderedEntity, float yaw, PoseStack poseStack,
                                              MultiBufferSource buffer, int light, PartialModel model) {
        // A null model means there is nothing to draw, so the call ends here.
        if (model == null)
            return;

        if (renderedEntity instanceof PackageEntity packageEntity
                && (AirPackageData.isAirborne(packageEntity.getBox()) || QuantumPackageData.isQuantum(packageEntity.getBox()))) {
            // The box scale comes from the stack and is shrunk further for quantum packages.
            float scale = DronePackageRenderSizing.scale(packageEntity.getBox());
            if (QuantumPackageData.isQuantum(packageEntity.getBox()))
                scale *= DronePackageRenderSizing.QUANTUM_PACKAGE_SCALE;
            SuperByteBuffer box = CachedBuffers.partial(model, Blocks.AIR.defaultBlockState());
            // The box is centred and turned like the drone, lifted to PACKAGE_REST_Y, and scaled
            // about its centre column. It is then drawn solid here instead of going through
            // Create's renderBox.
            box.translate(-0.5, 0, -0.5)
                    .rotateCentered((float) Math.toRadians(-yaw - 90), Direction.UP)
                    .translate(0.5, DronePackageRenderSizing.PACKAGE_REST_Y, 0.5)
                    .scale(scale)
                    .translate(-0.5, 0, -0.5)
                    .light(light)
                    .nudge(renderedEntity.getId())
                    .renderInto(poseStack, buffer.getBuffer(RenderType.solid()));
            return;
        }

        // Every other package, including afloat ones, gets the stock box rendering.
        PackageRenderer.renderBox(renderedEntity, yaw, poseStack, buffer, light, model);
    }
}
