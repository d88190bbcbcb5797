// Stand-in for Create PackagerRenderer: draws the packager's hatch and tray; isHatchOpen says when the hatch shows open.
package com.simibubi.create.content.logistics.packager;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class PackagerRenderer extends SmartBlockEntityRenderer<PackagerBlockEntity> {
    public PackagerRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Draws only the hatch and tray, unlike Create's renderer, which also draws the box being
     * packed or unpacked.
     */
    @Override
    protected void renderSafe(PackagerBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer,
            int light, int overlay) {
        BlockState state = be.getBlockState();
        Direction facing = state.getValue(PackagerBlock.FACING).getOpposite();
        CachedBuffers.partial(isHatchOpen(be) ? AllPartialModels.PACKAGER_HATCH_OPEN : AllPartialModels.PACKAGER_HATCH_CLOSED, state)
                .translate(Vec3.atLowerCornerOf(facing.getNormal()).scale(.49999f))
                .rotateYCenteredDegrees(facing.toYRot())
                .light(light)
                .renderInto(ms, buffer.getBuffer(RenderType.solid()));
        CachedBuffers.partial(AllPartialModels.PACKAGER_TRAY_REGULAR, state)
                .translate(Vec3.atLowerCornerOf(facing.getNormal()).scale(be.getTrayOffset(partialTicks)))
                .rotateYCenteredDegrees(facing.toYRot())
                .light(light)
                .renderInto(ms, buffer.getBuffer(RenderType.cutoutMipped()));
    }

    public static boolean isHatchOpen(PackagerBlockEntity be) {
        return be.animationTicks > (be.animationInward ? 1 : 5)
                && be.animationTicks < PackagerBlockEntity.CYCLE - (be.animationInward ? 5 : 1);
    }
}
