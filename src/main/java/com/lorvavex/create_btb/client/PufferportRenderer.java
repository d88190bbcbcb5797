/*
 * Draws a puffer-style port: a hover nameplate showing its address filter, a lower and an upper
 * jaw turned by the block's yaw and swelled by a body pulse, and a tongue that is pitched toward
 * the target and stretched to reach it. renderSafe reads the block entity's anticipation, swallow
 * and manual-open progress values for the frame and turns them into a mouth angle, tongue pitch,
 * tongue length and a speed factor that opens and closes the jaw. While an animation runs,
 * renderPackage draws the carried package and a lifebuoy along the tongue's direction. The block
 * entity is only read here, never changed.
 */
package com.lorvavex.create_btb.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;
import com.lorvavex.create_btb.content.port.PufferportBlockEntity;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class PufferportRenderer extends SmartBlockEntityRenderer<PufferportBlockEntity> {
    /**
     * Jaw hinge point in block-local units; the upper jaw and the tongue both pivot around this x
     * and z.
     */
    private static final float MOUTH_X = 0.5f;
    private static final float MOUTH_Y = 0.59375f;
    private static final float MOUTH_HINGE_Z = 0.6875f;
    private static final float TONGUE_Y = 0.625f;
    /**
     * Unstretched tongue model length, so the z scale is tongueLength / 0.4375; for example a
     * length of 1.75 gives a scale of 4.
     */
    private static final float TONGUE_BASE_LENGTH = 0.4375f;

    public PufferportRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(PufferportBlockEntity blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        if (blockEntity.addressFilter != null && !blockEntity.addressFilter.isBlank())
            renderNameplateOnHover(blockEntity, Component.literal(blockEntity.addressFilter), 1, poseStack, buffer, light);

        float yaw = blockEntity.getYaw();
        float anticipation = blockEntity.anticipationProgress.getValue(partialTicks);
        float swallow = blockEntity.animationProgress.getValue(partialTicks);
        // Full anticipation adds 3.5% and the swallow sine adds up to 2.5% at swallow 0.5, so the
        // body peaks at about 1.06 scale.
        float bodyScale = 1 + anticipation * 0.035f + (blockEntity.isAnimationInProgress() ? Mth.sin(swallow * Mth.PI) * 0.025f : 0);

        Vec3 targetDelta = Vec3.ZERO;
        // With no target the jaw is set to 30 degrees; a target replaces this with a value clamped
        // to 60..100.
        float mouthAngle = 30;
        float tongueAngle = 0;
        float tongueLength = 0;
        boolean hasTarget = blockEntity.target != null;
        boolean animating = blockEntity.isAnimationInProgress();
        boolean shooting = blockEntity.currentlyDepositing;
        float speedModifier = 1f;
        if (hasTarget) {
            // The target point sits 0.75 lower except while depositing, and it is made relative to
            // the block centre.
            targetDelta = blockEntity.target
                    .getExactTargetLocation(blockEntity, blockEntity.getLevel(), blockEntity.getBlockPos())
                    .subtract(0, (animating && shooting ? 0 : 0.75), 0)
                    .subtract(Vec3.atCenterOf(blockEntity.getBlockPos()));

            // Compute Angle
            float angleAdjust = 0.1875f;
            float horizontalDistance = (float) targetDelta.multiply(1, 0, 1).length();
            // The 0.1875 added to the horizontal distance flattens the pitch; a target 1 block
            // straight up gives atan2(1, 0.1875), about 79 degrees rather than 90.
            tongueAngle = (float) Mth.atan2(targetDelta.y, horizontalDistance + angleAdjust) * Mth.RAD_TO_DEG;
            tongueLength = Math.max((float) targetDelta.length(), 1f);

            // The tongue pitch is doubled for the jaw, so 20 degrees becomes 40, which is raised
            // to the 60 minimum.
            mouthAngle = Mth.clamp(tongueAngle * 2, 60, 100);
        }

        if (animating) {
            float packageDistance;
            float packageScale;
            if (shooting) {
                // Bell curve that is 0 at swallow 0.25, 1 at swallow 0.5 and 0 again at 0.75, and
                // is clamped to zero outside that window.
                double swallowInOut = Math.max(0, 1 - Math.pow(((swallow - 0.25) * 4 - 1), 4));
                // The larger of a linear ramp (full length by swallow of about 0.58) and the bell;
                // before swallow 0.25 the ramp is negative, so the distance stays 0.
                packageDistance = (float) Math.max(tongueLength * Math.min(1, (swallow - 0.25) * 3), tongueLength * swallowInOut);
                // The tongue goes out and back in: zero at swallow 0.2, full at 0.4 and zero again
                // from 0.6.
                tongueLength = (float) (tongueLength * Math.max(0, 1 - Math.pow(((swallow * 1.25 - 0.25) * 4 - 1), 4)));
                // The jaw is open most at swallow 0.4 and shut at 0 and at 0.8.
                speedModifier = (float) Math.max(0, 1 - Math.pow((swallow * 1.25 * 2f - 1f), 4));
                // The package grows from 0.25 to 1; renderPackage hides it below 0.45, so it
                // appears once swallow passes about 0.27.
                packageScale = 0.25f + swallow * 0.75f;
            } else {
                // When receiving, the tongue retracts as (1 - 1.25s)^5 and reaches zero at swallow
                // 0.8.
                tongueLength = (float) (tongueLength * Math.pow(Math.max(0, 1 - swallow * 1.25), 5));
                // The jaw stays fully open until swallow is about 0.47 and is fully closed by
                // about 0.67, where 2.25s² reaches 1.
                speedModifier = 1 - (float) Math.min(1, Math.max(0, (Math.pow(swallow * 1.5, 2) - 0.5) * 2));
                // The floor of 0.5 keeps a received package above renderPackage's 0.45 cutoff for
                // the whole animation.
                packageScale = (float) Math.max(0.5, 1 - swallow * 1.25);
                packageDistance = tongueLength;
            }
            renderPackage(blockEntity, poseStack, buffer, light, overlay, targetDelta, packageScale, packageDistance);
        } else {
            // When idle, anticipation opens the jaw with a bell that peaks at 0.4 and is shut at 0
            // and 0.8; the tongue stays hidden.
            speedModifier = anticipation > 0 ? (float) Math.max(0, 1 - Math.pow((anticipation * 1.25 * 2f - 1f), 4)) : 0;
            tongueLength = 0;
        }
        mouthAngle = mouthAngle * speedModifier;
        float manualAnimation = blockEntity.manualOpenAnimationProgress.getValue(partialTicks);
        // A manual open forces at least 60 degrees of jaw and 0.25 of tongue, whatever the
        // animation computed.
        mouthAngle = Math.max(mouthAngle, manualAnimation * 60f);
        tongueLength = Math.max(tongueLength, manualAnimation * 0.25f);

        SuperByteBuffer bottomMouth = CachedBuffers.partial(BeyondTheBeltPartialModels.PUFFERPORT_LOWER, blockEntity.getBlockState());
        bottomMouth.center()
                .rotateYDegrees(yaw)
                .scale(bodyScale)
                .uncenter()
                .light(light)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutoutMipped()));

        SuperByteBuffer topMouth = CachedBuffers.partial(BeyondTheBeltPartialModels.PUFFERPORT_UPPER, blockEntity.getBlockState());
        // The hinge rotation comes after yaw and body scale, so the hinge follows the turned and
        // swollen body.
        topMouth.center()
                .rotateYDegrees(yaw)
                .scale(bodyScale)
                .uncenter()
                .translate(MOUTH_X, MOUTH_Y, MOUTH_HINGE_Z)
                .rotateXDegrees(mouthAngle)
                .translateBack(MOUTH_X, MOUTH_Y, MOUTH_HINGE_Z)
                .light(light)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutoutMipped()));

        SuperByteBuffer uncurlTongue = CachedBuffers.partial(AllPartialModels.FROGPORT_TONGUE, blockEntity.getBlockState());
        // The tongue is turned with the body but not scaled by bodyScale; it is pitched first,
        // then stretched along its own z axis.
        uncurlTongue.center()
                .rotateYDegrees(yaw)
                .uncenter()
                .translate(MOUTH_X, TONGUE_Y, MOUTH_HINGE_Z)
                .rotateXDegrees(tongueAngle)
                .scale(1, 1, tongueLength / TONGUE_BASE_LENGTH)
                .translateBack(MOUTH_X, TONGUE_Y, MOUTH_HINGE_Z)
                .light(light)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutoutMipped()));
    }

    private void renderPackage(PufferportBlockEntity blockEntity, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay, Vec3 targetDelta, float scale, float animatedDistance) {
        // Nothing is drawn without a package, or while the swallow-driven scale is below 0.45.
        if (blockEntity.animatedPackage == null || scale < 0.45f)
            return;

        var id = BuiltInRegistries.ITEM.getKey(blockEntity.animatedPackage.getItem());
        // Only items with a real registry key and a matching package partial are drawn; any other
        // item is skipped.
        if (id == BuiltInRegistries.ITEM.getDefaultKey() || !AllPartialModels.PACKAGES.containsKey(id))
            return;

        SuperByteBuffer body = CachedBuffers.partial(AllPartialModels.PACKAGES.get(id), blockEntity.getBlockState());
        // The package moves along the target direction by the animated distance and is lowered
        // 0.75 while depositing, because in that case targetDelta was not lowered.
        Vec3 animatedDelta = targetDelta.normalize().scale(animatedDistance)
                .subtract(0, blockEntity.currentlyDepositing ? 0.75 : 0, 0);
        body.translate(0, 0.1875f, 0)
                .translate(animatedDelta)
                .center()
                .scale(scale)
                .uncenter()
                .light(light)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutout()));

        // The block position hash XOR the item's numeric id picks the lifebuoy, so one port and
        // item always show the same variant; floorMod keeps the index in range, for example -5
        // with 4 variants gives 3.
        int lifebuoyVariant = Math.floorMod(blockEntity.getBlockPos().hashCode()
                        ^ BuiltInRegistries.ITEM.getId(blockEntity.animatedPackage.getItem()),
                BeyondTheBeltPartialModels.LIFEBUOYS.length);
        SuperByteBuffer lifebuoy = CachedBuffers.partial(BeyondTheBeltPartialModels.LIFEBUOYS[lifebuoyVariant],
                blockEntity.getBlockState());
        lifebuoy
                .translate(animatedDelta)
                .translate(0, 0.15625f, 0)
                .center()
                .scale(scale * 1.12f, scale, scale * 1.12f)
                .uncenter()
                .light(light)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutout()));
    }
}
