// Stand-in for Catnip LerpedFloat: a float that chases a target each tick and interpolates between ticks.
package net.createmod.catnip.animation;

import net.createmod.catnip.math.AngleHelper;

public class LerpedFloat {
    @FunctionalInterface
    public interface Chaser {
        Chaser IDLE = (current, speed, target) -> (float) current;
        Chaser EXP = exp(Double.MAX_VALUE);
        Chaser LINEAR = (current, speed, target) -> (float) (current + clamp(target - current, -speed, speed));

        static Chaser exp(double maxEffectiveSpeed) {
            return (current, speed, target) -> (float) (current
                    + clamp((target - current) * speed, -maxEffectiveSpeed, maxEffectiveSpeed));
        }

        float chase(double current, double speed, double target);
    }

    private final boolean angular;
    protected float previousValue;
    protected float value;
    protected Chaser chaseFunction;
    protected float chaseTarget;
    protected float chaseSpeed;

    protected LerpedFloat(boolean angular) {
        this.angular = angular;
    }

    public static LerpedFloat linear() {
        return new LerpedFloat(false);
    }

    public static LerpedFloat angular() {
        return new LerpedFloat(true);
    }

    public LerpedFloat startWithValue(double value) {
        float f = (float) value;
        this.previousValue = f;
        this.chaseTarget = f;
        this.value = f;
        return this;
    }

    public LerpedFloat chase(double value, double speed, Chaser chaseFunction) {
        updateChaseTarget((float) value);
        this.chaseSpeed = (float) speed;
        this.chaseFunction = chaseFunction;
        return this;
    }

    public void updateChaseTarget(float target) {
        if (angular)
            target = value + AngleHelper.getShortestAngleDiff(value, target);
        this.chaseTarget = target;
    }

    public void setValue(double value) {
        this.previousValue = this.value;
        this.value = (float) value;
    }

    public void tickChaser() {
        previousValue = value;
        if (chaseFunction == null)
            return;
        if (Math.abs(value - chaseTarget) < 1.0E-5F) {
            value = chaseTarget;
            return;
        }
        value = chaseFunction.chase(value, chaseSpeed, chaseTarget);
    }

    public float getValue() {
        return getValue(1);
    }

    public float getValue(float partialTicks) {
        if (angular)
            return AngleHelper.angleLerp(partialTicks, previousValue, value);
        return previousValue + (value - previousValue) * partialTicks;
    }

    public boolean settled() {
        return Math.abs(previousValue - value) < 1.0E-5F
                && (chaseFunction == null || Math.abs(value - chaseTarget) < 1.0E-5F);
    }

    public float getChaseTarget() {
        return chaseTarget;
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
