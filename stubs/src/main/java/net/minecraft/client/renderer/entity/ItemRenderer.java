// Stand-in for Minecraft ItemRenderer: records each item it is asked to draw.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

public class ItemRenderer {
    /** One item draw: a copy of the stack, where it was shown, the pose matrix, light and overlay. */
    public record Rendered(ItemStack stack, ItemDisplayContext displayContext, Matrix4f pose, int light, int overlay) {
    }

    private final List<Rendered> rendered = new ArrayList<>();

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffer, Level level, int light, int overlay, int seed) {
        if (stack.isEmpty())
            return;
        rendered.add(new Rendered(stack.copy(), displayContext, new Matrix4f(poseStack.last().pose()), light, overlay));
    }

    /** Every item drawn so far, in order. */
    public List<Rendered> getRendered() {
        return rendered;
    }
}
