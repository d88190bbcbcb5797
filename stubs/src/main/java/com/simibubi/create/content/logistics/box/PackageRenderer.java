// Stand-in for Create PackageRenderer: draws a package entity's box model (recorded by the stand-in buffers).
package com.simibubi.create.content.logistics.box;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/**
 * Unlike Create's, this stub is not an EntityRenderer and takes no renderer context, so render
 * must be called directly.
 */
public class PackageRenderer {
    public void render(PackageEntity entity, float yaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int light) {
        ItemStack box = entity.getBox();
        if (box.isEmpty() || !PackageItem.isPackage(box))
            box = PackageStyles.getDefaultBox();
        PartialModel model = AllPartialModels.PACKAGES.get(BuiltInRegistries.ITEM.getKey(box.getItem()));
        renderBox(entity, yaw, poseStack, buffer, light, model);
    }

    public static void renderBox(Entity entity, float yaw, PoseStack poseStack, MultiBufferSource buffer, int light,
            PartialModel model) {
        if (model == null)
            return;
        SuperByteBuffer sbb = CachedBuffers.partial(model, Blocks.AIR.defaultBlockState());
        sbb.translate(-.5, 0, -.5)
                .rotateCentered((float) Math.toRadians(-yaw - 90), Direction.UP)
                .light(light)
                .nudge(entity.getId());
        sbb.renderInto(poseStack, buffer.getBuffer(RenderType.solid()));
    }
}
