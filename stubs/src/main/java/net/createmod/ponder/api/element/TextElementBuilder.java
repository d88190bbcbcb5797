// Stand-in for Ponder TextElementBuilder: the text window a scene shows, filled in by chained calls.
package net.createmod.ponder.api.element;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.world.phys.Vec3;

/**
 * Stores only what the chained calls set; Ponder's builder also offers independent placement and
 * shared text, which this one lacks.
 */
public class TextElementBuilder {
    private final int duration;
    private final Selection outline;
    private String text = "";
    private PonderPalette color = PonderPalette.WHITE;
    private Vec3 pointAt;
    private boolean nearTarget;
    private boolean keyFrame;

    /** {@code outline} is the selection outlined with the text, or null. */
    public TextElementBuilder(int duration, Selection outline) {
        this.duration = duration;
        this.outline = outline;
    }

    public TextElementBuilder text(String text) {
        this.text = text;
        return this;
    }

    public TextElementBuilder colored(PonderPalette color) {
        this.color = color;
        return this;
    }

    public TextElementBuilder pointAt(Vec3 vec) {
        this.pointAt = vec;
        return this;
    }

    public TextElementBuilder placeNearTarget() {
        this.nearTarget = true;
        return this;
    }

    public TextElementBuilder attachKeyFrame() {
        this.keyFrame = true;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public Selection getOutline() {
        return outline;
    }

    public String getText() {
        return text;
    }

    public PonderPalette getColor() {
        return color;
    }

    public Vec3 getPointAt() {
        return pointAt;
    }

    public boolean isNearTarget() {
        return nearTarget;
    }

    public boolean hasKeyFrame() {
        return keyFrame;
    }
}
