// Stand-in for Catnip Outliner: keeps the outlines it is asked to show, keyed by slot, instead of drawing them.
package net.createmod.catnip.outliner;

import java.util.LinkedHashMap;
import java.util.Map;

import net.createmod.catnip.theme.Color;
import net.minecraft.world.phys.AABB;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();

    /** One shown box with its display parameters. */
    public static final class Outline {
        public AABB box;
        public final OutlineParams params = new OutlineParams();
        int ticksTillRemoval = 1;
    }

    public static class OutlineParams {
        public Color color = new Color(0xFFFFFF);
        public float lineWidth = 1 / 32f;
        public boolean lineNormals = true;

        public OutlineParams colored(Color color) {
            this.color = color;
            return this;
        }

        public OutlineParams lineWidth(float width) {
            this.lineWidth = width;
            return this;
        }

        public OutlineParams disableLineNormals() {
            this.lineNormals = false;
            return this;
        }
    }

    private final Map<Object, Outline> outlines = new LinkedHashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    /** Moves the slot's box towards {@code box}; here the shown box is the target itself. A re-shown slot keeps its params. */
    public OutlineParams chaseAABB(Object slot, AABB box) {
        Outline outline = outlines.computeIfAbsent(slot, s -> new Outline());
        outline.box = box;
        outline.ticksTillRemoval = 1;
        return outline.params;
    }

    /** Outlines not refreshed since the last tick expire. */
    public void tickOutlines() {
        outlines.values().removeIf(outline -> --outline.ticksTillRemoval < 0);
    }

    /** The outlines currently shown, by slot, in the order they were first shown. */
    public Map<Object, Outline> getOutlines() {
        return outlines;
    }
}
