// Stand-in for Catnip LerpedFloat: a float that chases a target each tick and interpolates between ticks.
package net.createmod.catnip.animation;

public class LerpedFloat {
    @FunctionalInterface
    public interface Chaser {
        Chaser EXP = (current, speed, target) -> (float) (current + (target - current) * speed);
        Chaser LINEAR = (current, speed, target) -> (float) (current + Math.max(-speed, Math.min(speed, target - current)));

        float chase(double current, double speed, double target);
    }

    protected float previousValue;
    protected float value;
    protected Chaser chaseFunction;
    protected float chaseTarget;
    protected float chaseSpeed;

    public static LerpedFloat linear() {
        return new LerpedFloat();
    }

    public LerpedFloat startWithValue(double value) {
        this.previousValue = this.chaseTarget = this.value = (float) value;
        return this;
    }

    public LerpedFloat chase(double value, double speed, Chaser chaseFunction) {
        this.chaseTarget = (float) value;
        this.chaseSpeed = (float) speed;
        this.chaseFunction = chaseFunction;
        return this;
    }

    public void updateChaseTarget(float target) {
        this.chaseTarget = target;
    }

    public void tickChaser() {
        previousValue = value;
        if (chaseFunction == null)
            return;
        value = Math.abs(value - chaseTarget) < 1.0E-5F ? chaseTarget : chaseFunction.chase(value, chaseSpeed, chaseTarget);
    }

    public float getValue() {
        return getValue(1);
    }

    public float getValue(float partialTicks) {
        return previousValue + (value - previousValue) * partialTicks;
    }

    public float getChaseTarget() {
        return chaseTarget;
    }
}
