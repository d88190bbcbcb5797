// Stand-in for Flywheel TransformedInstance: one instanced model with a transform matrix, kept instead of drawn.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import org.joml.Matrix4f;

public class TransformedInstance {
    private final PartialModel model;
    /** The matrix being built. */
    public final Matrix4f pose = new Matrix4f();
    /** The matrix as of the last setChanged, i.e. what the GPU would draw. */
    private final Matrix4f uploaded = new Matrix4f();
    public int light;

    public TransformedInstance(PartialModel model) {
        this.model = model;
    }

    public PartialModel model() {
        return model;
    }

    public TransformedInstance setIdentityTransform() {
        pose.identity();
        return this;
    }

    public TransformedInstance translate(float x, float y, float z) {
        pose.translate(x, y, z);
        return this;
    }

    public TransformedInstance translate(double x, double y, double z) {
        return translate((float) x, (float) y, (float) z);
    }

    public TransformedInstance rotateYDegrees(float degrees) {
        pose.rotateY((float) Math.toRadians(degrees));
        return this;
    }

    public TransformedInstance scale(float factor) {
        return scale(factor, factor, factor);
    }

    public TransformedInstance scale(float x, float y, float z) {
        pose.scale(x, y, z);
        return this;
    }

    public TransformedInstance light(int light) {
        this.light = light;
        return this;
    }

    /** Pushes the current matrix as the drawn one. */
    public void setChanged() {
        uploaded.set(pose);
    }

    public Matrix4f uploadedPose() {
        return new Matrix4f(uploaded);
    }
}
