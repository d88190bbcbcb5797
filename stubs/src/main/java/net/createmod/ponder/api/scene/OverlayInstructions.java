// Stand-in for Ponder OverlayInstructions: scene instructions that show text, control hints and lines.
package net.createmod.ponder.api.scene;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.world.phys.Vec3;

/**
 * Each instruction made here completes on its first tick and hands the duration to the scene,
 * whereas Ponder's text, line and input instructions tick until that duration has passed.
 */
public class OverlayInstructions {
    /** A coloured line between two scene points. */
    public record Line(PonderPalette color, Vec3 start, Vec3 end) {
    }

    protected final SceneBuilder builder;

    public OverlayInstructions(SceneBuilder builder) {
        this.builder = builder;
    }

    public TextElementBuilder showText(int duration) {
        return text(new TextElementBuilder(duration, null));
    }

    public TextElementBuilder showOutlineWithText(Selection selection, int duration) {
        return text(new TextElementBuilder(duration, selection));
    }

    /** The builder is filled in after this call, so the instruction reads it when it runs. */
    private TextElementBuilder text(TextElementBuilder text) {
        builder.addInstruction(PonderInstruction.simple("showText", scene -> {
            if (text.hasKeyFrame())
                scene.addKeyframe();
            scene.show("text", text, text.getDuration());
        }));
        return text;
    }

    public InputElementBuilder showControls(Vec3 position, Pointing pointing, int duration) {
        InputElementBuilder input = new InputElementBuilder(position, pointing, duration);
        builder.addInstruction(PonderInstruction.simple("showControls",
                scene -> scene.show("controls", input, duration)));
        return input;
    }

    public void showLine(PonderPalette color, Vec3 start, Vec3 end, int duration) {
        Line line = new Line(color, start, end);
        builder.addInstruction(PonderInstruction.simple("showLine", scene -> scene.show("line", line, duration)));
    }
}
