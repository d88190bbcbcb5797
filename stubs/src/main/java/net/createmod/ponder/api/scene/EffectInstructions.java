// Stand-in for Ponder EffectInstructions: scene instructions for visual effects.
package net.createmod.ponder.api.scene;

import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.core.BlockPos;

public class EffectInstructions {
    /** How long the success sparkle lasts, in ticks. */
    private static final int SUCCESS_TICKS = 20;

    protected final SceneBuilder builder;

    public EffectInstructions(SceneBuilder builder) {
        this.builder = builder;
    }

    public void indicateSuccess(BlockPos pos) {
        builder.addInstruction(PonderInstruction.simple("indicateSuccess",
                scene -> scene.show("success", pos, SUCCESS_TICKS)));
    }
}
