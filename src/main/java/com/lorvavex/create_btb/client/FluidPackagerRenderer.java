/*
 * Draws a fluid packager block entity in a set order: the tank's fluid, then an open or closed
 * hatch, then the tray slid out along the facing by the current tray offset. A box on the tray, if
 * any, is drawn last, moved with the tray. Fluid container items use their package partial model
 * at half the scale used for other items. Any other item, or a container with no partial model,
 * goes through the ordinary item renderer.
 */
package com.lorvavex.create_btb.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.logistics.packager.PackagerBlock;
import com.simibubi.create.content.logistics.packager.PackagerRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;
import com.lorvavex.create_btb.content.fluid.FluidContainerItem;
import com.lorvavex.create_btb.content.fluid.FluidPackagerBlockEntity;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.transform.TransformStack;

import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.platform.NeoForgeCatnipServices;
import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidPackagerRenderer extends SmartBlockEntityRenderer<FluidPackagerBlockEntity> {

    public FluidPackagerRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(FluidPackagerBlockEntity be, float partialTicks, PoseStack poseStack,
                              MultiBufferSource buffer, int light, int overlay) {
        ItemStack renderedBox = be.getRenderedBox();
        float trayOffset = be.getTrayOffset(partialTicks);
        BlockState blockState = be.getBlockState();
        // The opposite of the block's FACING gives the direction that both the hatch and the tray
        // are placed along.
        Direction facing = blockState.getValue(PackagerBlock.FACING).getOpposite();

        renderTankContents(be, partialTicks, poseStack, buffer, light);

        PartialModel hatch = PackagerRenderer.isHatchOpen(be)
                ? BeyondTheBeltPartialModels.FLUID_PACKAGER_HATCH_OPEN
                : BeyondTheBeltPartialModels.FLUID_PACKAGER_HATCH_CLOSED;
        // The hatch is pushed just under half a block along the facing so it sits at that face,
        // then turned to match it.
        CachedBuffers.partial(hatch, blockState)
                .translate(Vec3.atLowerCornerOf(facing.getNormal()).scale(0.49999f))
                .rotateYCenteredDegrees(AngleHelper.horizontalAngle(facing))
                .rotateXCenteredDegrees(AngleHelper.verticalAngle(facing))
                .light(light)
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutoutMipped()));

        CachedBuffers.partial(AllPartialModels.PACKAGER_TRAY_REGULAR, blockState)
                .translate(Vec3.atLowerCornerOf(facing.getNormal()).scale(trayOffset))
                .rotateYCenteredDegrees(facing.toYRot())
                .light(light)
                .renderInto(poseStack, buffer.getBuffer(RenderType.cutoutMipped()));

        if (renderedBox.isEmpty()) {
            return;
        }

        poseStack.pushPose();
        // 0.745 is exactly half of 1.49, the scale applied to any other rendered item.
        float packageScale = renderedBox.getItem() instanceof FluidContainerItem ? 0.745f : 1.49f;
        TransformStack.of(poseStack)
                .translate(Vec3.atLowerCornerOf(facing.getNormal()).scale(trayOffset))
                .translate(0.5f, 0.5f, 0.5f)
                .rotateYDegrees(facing.toYRot())
                .translate(0, 1 / 8f, 0)
                .scale(packageScale, packageScale, packageScale);
        // False covers both a non-container item and a container with no registered partial model,
        // so such boxes still appear via the item renderer.
        if (!renderFluidContainer(renderedBox, poseStack, buffer, light)) {
            Minecraft.getInstance().getItemRenderer().renderStatic(null, renderedBox, ItemDisplayContext.FIXED,
                    false, poseStack, buffer, be.getLevel(), light, overlay, 0);
        }
        poseStack.popPose();
    }

    private static boolean renderFluidContainer(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int light) {
        if (!(stack.getItem() instanceof FluidContainerItem)) {
            return false;
        }

        // Create's package models are keyed by the item's registry id; an id with no entry returns
        // null.
        PartialModel model = AllPartialModels.PACKAGES.get(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        if (model == null) {
            return false;
        }

        // The pose origin was moved to the block centre above, so shifting by -0.5 centres the
        // partial model on it.
        CachedBuffers.partial(model, Blocks.AIR.defaultBlockState())
                .translate(-0.5f, -0.5f, -0.5f)
                .light(light)
                .renderInto(poseStack, buffer.getBuffer(RenderType.translucent()));
        return true;
    }

    private static void renderTankContents(FluidPackagerBlockEntity be, float partialTicks, PoseStack poseStack,
                                           MultiBufferSource buffer, int light) {
        FluidStack fluid = be.getTank().getFluid();
        if (fluid.isEmpty()) {
            return;
        }

        // The level is clamped to 0..1 so the fluid box never leaves the tank bounds.
        float level = Mth.clamp(be.getFluidLevel(partialTicks), 0, 1);
        // The tank spans 17/128 to 111/128 of the block on every axis, so a full tank is 94/128
        // tall; a level of 0.5 gives 47/128, about 0.367.
        float tankMin = 0.1328125f;
        float tankMax = 0.8671875f;
        float height = (tankMax - tankMin) * level;
        // Anything under 1/256 of a block is skipped instead of drawing a sliver.
        if (height < 0.001953125f) {
            return;
        }

        // Fluids lighter than air fill the tank from the top down
        boolean fromTop = fluid.getFluid().getFluidType().isLighterThanAir();
        // With height 47/128, a top-filling fluid spans 64/128 to 111/128 and any other fluid
        // spans 17/128 to 64/128.
        float yMin = fromTop ? tankMax - height : tankMin;
        float yMax = fromTop ? tankMax : tankMin + height;
        NeoForgeCatnipServices.FLUID_RENDERER.renderFluidBox(fluid, tankMin, yMin, tankMin, tankMax, yMax, tankMax,
                buffer, poseStack, light, false, true);
    }
}
