// Stand-in for Create SmartBlockEntityRenderer: renderer base for smart block entities; records hover nameplates instead of drawing them.
package com.simibubi.create.foundation.blockEntity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class SmartBlockEntityRenderer<T extends SmartBlockEntity> extends SafeBlockEntityRenderer<T> {
    /** A nameplate this renderer would have drawn above a block entity. */
    public record Nameplate(SmartBlockEntity blockEntity, Component text, float yOffset, int light) {
    }

    /** Every nameplate drawn, in order, for a test to read. */
    public final List<Nameplate> nameplates = new ArrayList<>();

    public SmartBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void renderSafe(T blockEntity, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
    }

    /** Draws the tag above the block only while the player's crosshair rests on that block. */
    protected void renderNameplateOnHover(T blockEntity, Component tag, float yOffset, PoseStack ms,
            MultiBufferSource buffer, int light) {
        HitResult hit = Minecraft.getInstance().hitResult;
        if (!(hit instanceof BlockHitResult blockHit) || !blockHit.getBlockPos().equals(blockEntity.getBlockPos()))
            return;
        nameplates.add(new Nameplate(blockEntity, tag, yOffset, light));
    }
}
