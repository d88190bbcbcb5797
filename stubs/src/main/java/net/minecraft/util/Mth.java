// Stand-in for Minecraft Mth: the math helpers (trig in float, clamps, lerps, floors, angle approach).
package net.minecraft.util;

/**
 * Float and double math helpers: clamps, lerps, floors, and angle wrapping and approach.
 */
public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

    /**
     * Uses Math.sin directly, unlike Minecraft, whose Mth.sin reads a precomputed table and so
     * gives slightly rounded values.
     */
    public static float sin(float value) {
        return (float) Math.sin(value);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** The angle in [-180, 180). */
    public static float wrapDegrees(float value) {
        float wrapped = value % 360.0F;
        if (wrapped >= 180.0F)
            wrapped -= 360.0F;
        if (wrapped < -180.0F)
            wrapped += 360.0F;
        return wrapped;
    }

    public static float degreesDifference(float from, float to) {
        return wrapDegrees(to - from);
    }

    /** Turns from current toward target along the shorter way, by at most step degrees. */
    public static float approachDegrees(float current, float target, float step) {
        float difference = degreesDifference(current, target);
        return current + clamp(difference, -step, step);
    }
}
