/*
 * Draws a quantum portal whose middle and top partials rise with the block entity's extension,
 * and, only when it is linked, a full-bright translucent plane at the top's height.
 */
package com.lorvavex.create_btb.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;
import com.lorvavex.create_btb.content.quantum.QuantumPortalBlockEntity;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class QuantumPortalRenderer extends SmartBlockEntityRenderer<QuantumPortalBlockEntity> {
    /**
     * Greatest rise of the top piece, in blocks.
     */
    private static final float MAX_EXTENSION = 0.25f;

    public QuantumPortalRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(QuantumPortalBlockEntity be, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        // The extension is scaled by MAX_EXTENSION; an extension of 1 raises the top by 0.25 and
        // the middle by 0.125.
        float extension = be.getExtension(partialTicks) * MAX_EXTENSION;
        SuperByteBuffer middle = CachedBuffers.partial(BeyondTheBeltPartialModels.QUANTUM_PORTAL_MIDDLE, be.getBlockState());
        SuperByteBuffer top = CachedBuffers.partial(BeyondTheBeltPartialModels.QUANTUM_PORTAL_TOP, be.getBlockState());
        // The middle rises half as far as the top, which keeps it between the base and the top.
        middle.translate(0, extension * 0.5f, 0)
                .light(light)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.solid()));
        top.translate(0, extension, 0)
                .light(light)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.solid()));

        // An unlinked portal shows only its frame.
        if (!be.isLinked())
            return;
        SuperByteBuffer plane = CachedBuffers.partial(BeyondTheBeltPartialModels.QUANTUM_PORTAL_PLANE, be.getBlockState());
        // FULL_BRIGHT makes the plane glow whatever the surrounding light level.
        plane.translate(0, extension, 0)
                .light(LightTexture.FULL_BRIGHT)
                .overlay(overlay)
                .renderInto(poseStack, buffer.getBuffer(RenderType.translucent()));
    }
}
