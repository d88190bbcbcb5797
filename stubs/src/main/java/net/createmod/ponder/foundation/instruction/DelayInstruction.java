// Stand-in for Ponder DelayInstruction: a blocking wait (the scene's idle).
package net.createmod.ponder.foundation.instruction;

public class DelayInstruction extends TickingInstruction {
    public DelayInstruction(int ticks) {
        super(true, ticks);
    }
}
