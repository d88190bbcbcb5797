/*
 * Draws an allay-like port: a body and two wings share one yaw, sway, bob and pitch computed from
 * the block entity's animation, anticipation and manual-open progress, while the wings also get
 * mirrored spread and flap angles. While an animation runs, renderPackage draws the package in one
 * of two ways. A quantum arrival fades and shrinks the package into the port. Otherwise the
 * package travels along an arc between the port and the target, with the distance capped at
 * MAX_HANDOFF_REACH.
 */
package com.lorvavex.create_btb.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;
import com.lorvavex.create_btb.content.port.QuantumPortBlockEntity;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class QuantumPortRenderer extends SmartBlockEntityRenderer<QuantumPortBlockEntity> {
    /**
     * Cap in blocks on how far the package is drawn from the port; a target 3 blocks away is drawn
     * 1.85 along the same direction.
     */
    private static final double MAX_HANDOFF_REACH = 1.85d;

    public QuantumPortRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(QuantumPortBlockEntity be, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        if (be.addressFilter != null && !be.addressFilter.isBlank())
            renderNameplateOnHover(be, Component.literal(be.addressFilter), 1.25f, poseStack, buffer, light);

        float yaw = be.getYaw();
        float animation = be.animationProgress.getValue(partialTicks);
        float anticipation = be.anticipationProgress.getValue(partialTicks);
        float manual = be.manualOpenAnimationProgress.getValue(partialTicks);
        // A sine bell over the animation, from 0 to a peak of 1 at the midpoint and back to 0.
        float actionProgress = be.isAnimationInProgress() ? Mth.sin(animation * Mth.PI) : 0f;
        // |sin(4πa)| gives four beats per animation, each up to 24 degrees and scaled down toward
        // the ends by actionProgress.
        float wingFlap = be.isAnimationInProgress()
                ? Math.abs(Mth.sin(animation * Mth.PI * 4f)) * actionProgress * 24f
                : 0f;
        // At animation 0.5 the flap term is |sin 2π| = 0, so the lift is 24 plus the manual and
        // anticipation terms.
        float wingLift = actionProgress * 24f + wingFlap + manual * 18f + anticipation * 12f;
        float bodyBob = actionProgress * 0.2f;
        // The body tips forward while depositing and backward while receiving, by as much as 22 or
        // 17 degrees.
        float bodyPitch = actionProgress * (be.currentlyDepositing ? -22f : 17f);
        // One full sine wave of side-to-side yaw, up to 9 degrees, fading with actionProgress.
        float bodySway = be.isAnimationInProgress() ? Mth.sin(animation * Mth.TWO_PI) * actionProgress * 9f : 0f;

        renderAllayPart(BeyondTheBeltPartialModels.QUANTUM_PORT_ALLAY_BODY, be, poseStack, buffer, light, overlay,
                yaw + bodySway, 0f, 0f, bodyBob, bodyPitch);
        // The wings take opposite spread and flap signs so that they mirror each other.
        renderAllayPart(BeyondTheBeltPartialModels.QUANTUM_PORT_ALLAY_LEFT_WING, be, poseStack, buffer, light, overlay,
                yaw + bodySway, -25f, wingLift, bodyBob, bodyPitch);
        renderAllayPart(BeyondTheBeltPartialModels.QUANTUM_PORT_ALLAY_RIGHT_WING, be, poseStack, buffer, light, overlay,
                yaw + bodySway, 25f, -wingLift, bodyBob, bodyPitch);

        if (be.isAnimationInProgress())
            renderPackage(be, animation, poseStack, buffer, light, overlay);
    }

    /**
     * Bob, yaw and pitch are applied first, so the wing spread (Y) and flap (Z) act in the body's
     * tilted frame around the block centre; the body passes zero for both and skips them.
     */
    private static void renderAllayPart(PartialModel partial,
                                        QuantumPortBlockEntity be, PoseStack poseStack,
                                        MultiBufferSource buffer, int light, int overlay, float yaw, float spread,
                                        float flap, float bodyBob, float bodyPitch) {
        SuperByteBuffer model = CachedBuffers.partial(partial, be.getBlockState());
        model.translate(0, bodyBob, 0)
                .center()
                .rotateYDegrees(yaw)
                .rotateXDegrees(bodyPitch);
        if (spread != 0)
            model.rotateYDegrees(spread);
        if (flap != 0)
            model.rotateZDegrees(flap);
        model.uncenter()
                .light(light)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutoutMipped()));
    }

    private static void renderPackage(QuantumPortBlockEntity be, float progress, PoseStack poseStack,
                                      MultiBufferSource buffer, int light, int overlay) {
        // Both a package and a target are required, because each branch below reads the target's
        // location.
        if (be.animatedPackage == null || be.target == null)
            return;

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(be.animatedPackage.getItem());
        if (id == BuiltInRegistries.ITEM.getDefaultKey() || !AllPartialModels.PACKAGES.containsKey(id))
            return;

        if (!be.currentlyDepositing && be.isQuantumArrivalAnimation()) {
            // The arrival uses only the first 55% of the animation, eased by smoothstep; at
            // progress 0.275 the value is 0.5, giving scale 0.32 and alpha 128.
            float arrivalProgress = Mth.clamp(progress / 0.55f, 0f, 1f);
            float smooth = arrivalProgress * arrivalProgress * (3f - 2f * arrivalProgress);
            float scale = Mth.lerp(smooth, 0.58f, 0.06f);
            int alpha = Math.round(255f * (1f - smooth));
            // Horizontal direction from the target to the port; the package starts 0.28 out that
            // way and slides in to zero offset, and near-zero vectors are left unscaled.
            Vec3 handoff = Vec3.atCenterOf(be.getBlockPos())
                    .subtract(be.target.getExactTargetLocation(be, be.getLevel(), be.getBlockPos()))
                    .multiply(1, 0, 1);
            if (handoff.lengthSqr() > 1.0E-6)
                handoff = handoff.normalize().scale(0.28 * (1f - arrivalProgress));

            // The package rises from 0.375 to 0.515625 with a small hop of up to 0.04 in the
            // middle.
            Vec3 origin = handoff.add(0, Mth.lerp(arrivalProgress, 0.375f, 0.515625f)
                    + Mth.sin(arrivalProgress * Mth.PI) * 0.04f, 0);

            // The partial is drawn as translucent so that the alpha fade above takes effect.
            SuperByteBuffer body = CachedBuffers.partial(AllPartialModels.PACKAGES.get(id), Blocks.AIR.defaultBlockState());
            body.translate(origin)
                    .center()
                    .scale(scale)
                    .uncenter()
                    .color(255, 255, 255, alpha)
                    .light(light)
                    .overlay(overlay)
                    .renderInto(poseStack, buffer.getBuffer(RenderType.translucent()));
            return;
        }
        Vec3 delta = be.target.getExactTargetLocation(be, be.getLevel(), be.getBlockPos())
                .subtract(Vec3.atCenterOf(be.getBlockPos()));
        if (delta.length() > MAX_HANDOFF_REACH)
            delta = delta.normalize().scale(MAX_HANDOFF_REACH);

        // When depositing, travel runs 0 to 1 over progress 0.18..0.70; when receiving it runs 1
        // to 0 over 0.30..0.82, so the package comes back from the target, with progress 0.56
        // giving 0.5.
        float travelProgress = be.currentlyDepositing
                ? Mth.clamp((progress - 0.18f) / 0.52f, 0f, 1f)
                : Mth.clamp((0.82f - progress) / 0.52f, 0f, 1f);
        // Scale peaks at 0.82 mid-animation and returns to 0.42 at the ends.
        float scale = 0.42f + Mth.sin(progress * Mth.PI) * 0.4f;
        // The arc lifts the package by up to 0.34 at the middle of its travel.
        float arc = Mth.sin(travelProgress * Mth.PI) * 0.34f;
        Vec3 offset = new Vec3(0, 0.375f + arc, 0).add(delta.scale(travelProgress));

        SuperByteBuffer body = CachedBuffers.partial(AllPartialModels.PACKAGES.get(id), Blocks.AIR.defaultBlockState());
        body.translate(offset)
                .center()
                .rotateYDegrees((be.currentlyDepositing ? travelProgress : 1f - travelProgress) * 300f)
                .scale(scale)
                .uncenter()
                .light(light)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutout()));
    }

}
