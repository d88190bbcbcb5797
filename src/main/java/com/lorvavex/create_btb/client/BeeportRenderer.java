/*
 * Draws the beeport block entity. This covers a hover nameplate showing its address filter and the
 * two shell halves swung open around a shared hinge. While a transfer animation runs, it also
 * draws a package carried by a small drone toward or back from its target. The open angle is the
 * larger of the transfer swing and the manual plus anticipation opening, all interpolated with
 * partialTicks. renderPackage works out the package position and scale, then passes that position
 * to renderDroneCradle, so the drone's frame, rope and rotors stay attached to the box.
 */
package com.lorvavex.create_btb.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;
import com.lorvavex.create_btb.content.port.BeeportBlockEntity;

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
import net.minecraft.world.phys.Vec3;

public class BeeportRenderer extends SmartBlockEntityRenderer<BeeportBlockEntity> {
    /**
     * Caps how far from the block centre the package may travel, in blocks; a longer offset is
     * shortened along the same direction.
     */
    private static final double MAX_HANDOFF_REACH = 1.65D;
    /**
     * Hinge point in block units (pixel 8 across, pixel 13 deep), given in the unrotated model
     * space, around which both halves turn.
     */
    private static final float SHELL_HINGE_X = 8.0F / 16.0F;
    private static final float SHELL_HINGE_Z = 13.0F / 16.0F;

    public BeeportRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(BeeportBlockEntity blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        // Null and blank filters show no nameplate.
        if (blockEntity.addressFilter != null && !blockEntity.addressFilter.isBlank())
            renderNameplateOnHover(blockEntity, Component.literal(blockEntity.addressFilter), 1, poseStack, buffer, light);

        float yaw = blockEntity.getYaw();
        float animation = blockEntity.animationProgress.getValue(partialTicks);
        float anticipation = blockEntity.anticipationProgress.getValue(partialTicks);
        float manual = blockEntity.manualOpenAnimationProgress.getValue(partialTicks);
        // The transfer swing rises from 0 to 21 degrees and falls back; at progress 0.5, sin(pi/2)
        // * 21 = 21.
        float actionOpen = blockEntity.isAnimationInProgress() ? Mth.sin(animation * Mth.PI) * 21.0F : 0F;
        // A fully manual opening gives 15 degrees, plus up to 8 from anticipation, for at most 23.
        // Math.max keeps whichever is wider; for example, a swing of 10 against a manual 15 gives
        // 15.
        float openAngle = Math.max(actionOpen, manual * 15.0F + anticipation * 8.0F);

        renderHalf(BeyondTheBeltPartialModels.BEEPORT_LEFT, blockEntity, poseStack, buffer, light, overlay, yaw, openAngle);
        // The opposite sign mirrors the right half, so the two halves part instead of turning
        // together.
        renderHalf(BeyondTheBeltPartialModels.BEEPORT_RIGHT, blockEntity, poseStack, buffer, light, overlay, yaw, -openAngle);

        if (blockEntity.isAnimationInProgress())
            renderPackage(blockEntity, animation, partialTicks, poseStack, buffer, light, overlay);
    }

    private static void renderHalf(PartialModel partial, BeeportBlockEntity blockEntity, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay, float yaw, float openAngle) {
        SuperByteBuffer half = CachedBuffers.partial(partial, blockEntity.getBlockState());
        // Yaw is applied about the block centre first, and the hinge rotation is applied inside
        // that frame, so the hinge point turns with the block's facing.
        half.center()
                .rotateYDegrees(yaw)
                .uncenter()
                .translate(SHELL_HINGE_X, 0.0F, SHELL_HINGE_Z)
                .rotateYDegrees(openAngle)
                .translateBack(SHELL_HINGE_X, 0.0F, SHELL_HINGE_Z)
                .light(light)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutoutMipped()));
    }

    private static void renderPackage(BeeportBlockEntity blockEntity, float progress, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        // Without a package or a target there is nothing to carry, so both the box and the drone
        // are skipped.
        if (blockEntity.animatedPackage == null || blockEntity.target == null)
            return;

        ResourceLocation key = BuiltInRegistries.ITEM.getKey(blockEntity.animatedPackage.getItem());
        // Items that resolve to the registry's default key, or that have no package model in
        // Create's table, are not drawn, because there is no box model to use.
        if (key == BuiltInRegistries.ITEM.getDefaultKey() || !AllPartialModels.PACKAGES.containsKey(key))
            return;

        // Offset from this block's centre to where the target wants the package. A target 3 blocks
        // east gives (3,0,0), which is then clamped to (1.65,0,0).
        Vec3 difference = blockEntity.target.getExactTargetLocation(blockEntity, blockEntity.getLevel(), blockEntity.getBlockPos()).subtract(Vec3.atCenterOf(blockEntity.getBlockPos()));
        if (difference.length() > MAX_HANDOFF_REACH)
            difference = difference.normalize().scale(MAX_HANDOFF_REACH);

        // Travel spans 48% of the animation. When depositing, it goes from 0 to 1 between progress
        // 0.22 and 0.70, so progress 0.46 gives 0.5. When retrieving, it goes from 1 to 0 between
        // 0.30 and 0.78, bringing the box home.
        float travel = blockEntity.currentlyDepositing
                ? Mth.clamp((progress - 0.22F) / 0.48F, 0.0F, 1.0F)
                : Mth.clamp((0.78F - progress) / 0.48F, 0.0F, 1.0F);
        float action = Mth.sin(progress * Mth.PI);

        // The box grows from 0.52 at both ends to 0.84 at mid-animation, multiplied by the
        // per-package size factor from DronePackageRenderSizing.
        float scale = (0.52F + action * 0.32F) * DronePackageRenderSizing.scale(blockEntity.animatedPackage);
        // The box starts 5/16 above the block base, rises up to 0.12 higher at mid-animation, and
        // moves the travel fraction of the clamped offset.
        Vec3 position = new Vec3(0.0D, 5.0F / 16.0F + action * 0.12F, 0.0D).add(difference.scale(travel));
        SuperByteBuffer box = CachedBuffers.partial(AllPartialModels.PACKAGES.get(key), blockEntity.getBlockState());
        box.translate(position).center().scale(scale).uncenter().light(light).overlay(overlay).renderInto(poseStack, buffer.getBuffer(RenderType.cutout()));
        renderDroneCradle(blockEntity, position, progress, partialTicks, poseStack, buffer, light, overlay);
    }

    private static void renderDroneCradle(BeeportBlockEntity blockEntity, Vec3 position, float progress, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        float action = Mth.sin(progress * Mth.PI);
        // Drone scale goes from 0.68 at the ends to 0.90 at mid-animation, so it grows along with
        // the box.
        float carrierScale = 0.68F + action * 0.22F;
        float yaw = blockEntity.getYaw();
        // Rotors turn 108 degrees per tick, so they are back at the same angle every 10 ticks.
        // Partial ticks are added to the game time modulo 10, so the spin stays smooth between
        // ticks however long the world has run.
        float rotorAngle = (blockEntity.getLevel().getGameTime() % 10 + partialTicks) * 108.0F;
        // Rope and frame share one transform: they move to the package, turn with the block's yaw
        // and are scaled about the centre.
        for (PartialModel partial : new PartialModel[] { BeyondTheBeltPartialModels.DRONE_ROPE, BeyondTheBeltPartialModels.DRONE_FRAME }) {
            CachedBuffers.partial(partial, blockEntity.getBlockState())
                    .translate(position)
                    .center()
                    .rotateYDegrees(yaw)
                    .scale(carrierScale)
                    .uncenter()
                    .light(light)
                    .overlay(overlay)
                    .renderInto(poseStack, buffer.getBuffer(RenderType.cutout()));
        }

        // Rotor hub positions in 1/64 units of the drone model, one row per rotor in DRONE_ROTORS
        // order. The loop indexes this array by rotor, so it needs at least as many rows as there
        // are rotors.
        double[][] pivots = {
                { 6.0D / 64.0D, 40.0D / 64.0D, 5.0D / 64.0D },
                { 3.0D / 64.0D, 40.0D / 64.0D, 60.0D / 64.0D },
                { 49.0D / 64.0D, 40.0D / 64.0D, 58.0D / 64.0D },
                { 50.0D / 64.0D, 40.0D / 64.0D, 5.0D / 64.0D }
        };
        for (int index = 0; index < BeyondTheBeltPartialModels.DRONE_ROTORS.length; index++) {
            double[] pivot = pivots[index];
            // Each rotor gets the drone transform and then spins about its own hub. Even indices
            // turn one way and odd ones the other, so rotors 0 and 2 counter-rotate against 1 and
            // 3.
            CachedBuffers.partial(BeyondTheBeltPartialModels.DRONE_ROTORS[index], blockEntity.getBlockState())
                    .translate(position)
                    .center()
                    .rotateYDegrees(yaw)
                    .scale(carrierScale)
                    .uncenter()
                    .translate(pivot[0], pivot[1], pivot[2])
                    .rotateYDegrees((index & 1) == 0 ? rotorAngle : -rotorAngle)
                    .translateBack(pivot[0], pivot[1], pivot[2])
                    .light(light)
                    .overlay(overlay)
                    .renderInto(poseStack, buffer.getBuffer(RenderType.cutout()));
        }
    }
}
