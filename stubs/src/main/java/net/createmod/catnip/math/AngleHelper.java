// Stand-in for Catnip AngleHelper: block-facing angles.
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

}
