// Stand-in for Ponder PonderInstruction: one step of a scene's schedule, run tick by tick.
package net.createmod.ponder.foundation.instruction;

import java.util.function.Consumer;

import net.createmod.ponder.foundation.PonderScene;

public abstract class PonderInstruction {
    /** A blocking instruction holds back the ones after it until it completes. */
    public boolean isBlocking() {
        return false;
    }

    public void reset(PonderScene scene) {
    }

    public abstract boolean isComplete();

    public abstract void tick(PonderScene scene);

    /** A one-shot instruction that runs {@code action} on its first tick; {@code kind} names it. */
    public static Simple simple(String kind, Consumer<PonderScene> action) {
        return new Simple(kind, action);
    }

    public static final class Simple extends PonderInstruction {
        private final String kind;
        private final Consumer<PonderScene> action;
        private boolean done;

        private Simple(String kind, Consumer<PonderScene> action) {
            this.kind = kind;
            this.action = action;
        }

        public String kind() {
            return kind;
        }

        @Override
        public void reset(PonderScene scene) {
            done = false;
        }

        @Override
        public boolean isComplete() {
            return done;
        }

        @Override
        public void tick(PonderScene scene) {
            action.accept(scene);
            done = true;
        }
    }
}
