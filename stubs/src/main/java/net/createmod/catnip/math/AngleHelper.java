// Stand-in for Catnip AngleHelper: block-facing angles and wrap-aware angle maths.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public final class AngleHelper {
    /** Y rotation in degrees that turns a north-facing model to face {@code facing}; 0 for up/down. */
    public static float horizontalAngle(Direction facing) {
        if (facing.getAxis().isVertical())
            return 0;
        float angle = facing.toYRot();
        if (facing.getAxis() == Direction.Axis.X)
            angle = -angle;
        return angle;
    }

    /** X rotation in degrees that tips a horizontal model to face up (-90) or down (90). */
    public static float verticalAngle(Direction facing) {
        return facing == Direction.UP ? -90 : facing == Direction.DOWN ? 90 : 0;
    }

    /** Signed difference in degrees from {@code current} to {@code target}, within -180..180. */
    public static float getShortestAngleDiff(double current, double target) {
        current = current % 360;
        target = target % 360;
        return (float) (((((target - current) % 360) + 540) % 360) - 180);
    }

    /** Interpolates along the shorter way round. */
    public static float angleLerp(double partial, double current, double target) {
        return (float) (current + getShortestAngleDiff(current, target) * partial);
    }

    private AngleHelper() {
    }
}
