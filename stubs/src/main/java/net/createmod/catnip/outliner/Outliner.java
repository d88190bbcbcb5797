// Stand-in for Catnip Outliner: keeps the outlines it is asked to show, keyed by slot, instead of drawing them.
package net.createmod.catnip.outliner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.theme.Color;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();

    /** One shown outline: a box, a line or a block cluster, with its display parameters. */
    public static final class Outline {
        public final String kind;
        public AABB box;
        public Vec3 start;
        public Vec3 end;
        public List<BlockPos> cluster;
        public final OutlineParams params = new OutlineParams();
        int ticksTillRemoval = 1;

        Outline(String kind, AABB box, Vec3 start, Vec3 end, List<BlockPos> cluster) {
            this.kind = kind;
            this.box = box;
            this.start = start;
            this.end = end;
            this.cluster = cluster;
        }
    }

    public static class OutlineParams {
        private Color color = new Color(0xFFFFFF);
        private float lineWidth = 1 / 32f;
        private boolean lineNormals = true;

        public OutlineParams colored(Color color) {
            this.color = color;
            return this;
        }

        public OutlineParams colored(int rgb) {
            return colored(new Color(rgb));
        }

        public OutlineParams lineWidth(float width) {
            this.lineWidth = width;
            return this;
        }

        public OutlineParams disableLineNormals() {
            this.lineNormals = false;
            return this;
        }

        public Color getColor() {
            return color;
        }

        public float getLineWidth() {
            return lineWidth;
        }

        public boolean hasLineNormals() {
            return lineNormals;
        }
    }

    private final Map<Object, Outline> outlines = new LinkedHashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    /** Moves the slot's box towards {@code box}; here the shown box is the target itself. */
    public OutlineParams chaseAABB(Object slot, AABB box) {
        return put(slot, new Outline("aabb", box, null, null, null));
    }

    public OutlineParams showAABB(Object slot, AABB box) {
        return put(slot, new Outline("aabb", box, null, null, null));
    }

    public OutlineParams showLine(Object slot, Vec3 start, Vec3 end) {
        return put(slot, new Outline("line", null, start, end, null));
    }

    public OutlineParams showCluster(Object slot, Iterable<BlockPos> positions) {
        List<BlockPos> cluster = new ArrayList<>();
        positions.forEach(cluster::add);
        return put(slot, new Outline("cluster", null, null, null, cluster));
    }

    private OutlineParams put(Object slot, Outline outline) {
        Outline previous = outlines.get(slot);
        if (previous != null && previous.kind.equals(outline.kind)) {
            // A re-shown slot keeps its outline and params; only its shape and lifetime refresh.
            previous.box = outline.box;
            previous.start = outline.start;
            previous.end = outline.end;
            previous.cluster = outline.cluster;
            previous.ticksTillRemoval = 1;
            return previous.params;
        }
        outlines.put(slot, outline);
        return outline.params;
    }

    /** Outlines not refreshed since the last tick expire. */
    public void tickOutlines() {
        for (Iterator<Outline> it = outlines.values().iterator(); it.hasNext(); ) {
            Outline outline = it.next();
            if (--outline.ticksTillRemoval < 0)
                it.remove();
        }
    }

    /** The outlines currently shown, by slot, in the order they were first shown. */
    public Map<Object, Outline> getOutlines() {
        return Collections.unmodifiableMap(outlines);
    }
}
