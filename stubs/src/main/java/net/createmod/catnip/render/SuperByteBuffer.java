// Stand-in for Catnip SuperByteBuffer: a partial model with a transform; renderInto records what would be drawn.
package net.createmod.catnip.render;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class SuperByteBuffer {
    /**
     * One drawn model: the partial, the block state it was fetched for, the consumer (render type buffer)
     * it went into, the final model-to-world matrix, light, overlay, ARGB colour and nudge seed.
     */
    public record Rendered(PartialModel model, BlockState state, VertexConsumer consumer, Matrix4f transform,
                           int light, int overlay, int color, int nudge) {
    }

    /** Everything rendered so far, in order. Tests read and clear this. */
    public static final List<Rendered> RENDERED = new ArrayList<>();

    private final PartialModel model;
    private final BlockState state;
    private final Matrix4f transforms = new Matrix4f();
    private int light;
    private int overlay;
    private int color = 0xFFFFFFFF;
    private int nudge;

    public SuperByteBuffer(PartialModel model, BlockState state) {
        this.model = model;
        this.state = state;
    }

    public SuperByteBuffer translate(double x, double y, double z) {
        transforms.translate((float) x, (float) y, (float) z);
        return this;
    }

    public SuperByteBuffer translate(Vec3 vec) {
        return translate(vec.x, vec.y, vec.z);
    }

    public SuperByteBuffer translateBack(double x, double y, double z) {
        return translate(-x, -y, -z);
    }

    public SuperByteBuffer center() {
        return translate(0.5, 0.5, 0.5);
    }

    public SuperByteBuffer uncenter() {
        return translate(-0.5, -0.5, -0.5);
    }

    public SuperByteBuffer rotate(float radians, Direction axis) {
        Vec3i normal = axis.getNormal();
        transforms.rotate(radians, normal.getX(), normal.getY(), normal.getZ());
        return this;
    }

    public SuperByteBuffer rotateCentered(float radians, Direction axis) {
        return center().rotate(radians, axis).uncenter();
    }

    public SuperByteBuffer rotateXDegrees(float degrees) {
        transforms.rotateX((float) Math.toRadians(degrees));
        return this;
    }

    public SuperByteBuffer rotateYDegrees(float degrees) {
        transforms.rotateY((float) Math.toRadians(degrees));
        return this;
    }

    public SuperByteBuffer rotateZDegrees(float degrees) {
        transforms.rotateZ((float) Math.toRadians(degrees));
        return this;
    }

    public SuperByteBuffer rotateXCenteredDegrees(float degrees) {
        return center().rotateXDegrees(degrees).uncenter();
    }

    public SuperByteBuffer rotateYCenteredDegrees(float degrees) {
        return center().rotateYDegrees(degrees).uncenter();
    }

    public SuperByteBuffer scale(float factor) {
        return scale(factor, factor, factor);
    }

    public SuperByteBuffer scale(float x, float y, float z) {
        transforms.scale(x, y, z);
        return this;
    }

    public SuperByteBuffer light(int light) {
        this.light = light;
        return this;
    }

    public SuperByteBuffer overlay(int overlay) {
        this.overlay = overlay;
        return this;
    }

    public SuperByteBuffer color(int r, int g, int b, int a) {
        this.color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
        return this;
    }

    /** Seeds the tiny anti z-fighting offset; recorded, not applied, so transforms stay exact. */
    public SuperByteBuffer nudge(int seed) {
        this.nudge = seed;
        return this;
    }

    /** Records the model with the pose stack's matrix times this buffer's transform, then resets. */
    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
        Matrix4f full = new Matrix4f(poseStack.last().pose()).mul(transforms);
        RENDERED.add(new Rendered(model, state, consumer, full, light, overlay, color, nudge));
        transforms.identity();
        light = 0;
        overlay = 0;
        color = 0xFFFFFFFF;
        nudge = 0;
    }
}
