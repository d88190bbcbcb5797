// Stand-in for Flywheel TransformStack: chained transforms applied to a PoseStack's current matrix.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class TransformStack {
    private final PoseStack stack;

    private TransformStack(PoseStack stack) {
        this.stack = stack;
    }

    public static TransformStack of(PoseStack stack) {
        return new TransformStack(stack);
    }

    /**
     * Transforms here change only the pose matrix; Flywheel's version goes through PoseStack,
     * whose rotations and scales also update the normal matrix.
     */
    private Matrix4f pose() {
        return stack.last().pose();
    }

    public TransformStack translate(float x, float y, float z) {
        pose().translate(x, y, z);
        return this;
    }

    public TransformStack translate(Vec3 vec) {
        return translate((float) vec.x, (float) vec.y, (float) vec.z);
    }

    public TransformStack center() {
        return translate(0.5f, 0.5f, 0.5f);
    }

    public TransformStack uncenter() {
        return translate(-0.5f, -0.5f, -0.5f);
    }

    public TransformStack rotateYDegrees(float degrees) {
        pose().rotateY((float) Math.toRadians(degrees));
        return this;
    }

    public TransformStack scale(float factor) {
        return scale(factor, factor, factor);
    }

    public TransformStack scale(float x, float y, float z) {
        pose().scale(x, y, z);
        return this;
    }
}
