// Stand-in for Minecraft VoxelShape: a block-space shape kept as the list of boxes it is made of.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Minecraft's VoxelShape is an abstract class backed by a voxel grid, whereas this stub is a final
 * class that keeps the plain list of boxes as given, so overlapping or touching boxes are neither
 * merged nor simplified.
 */
public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /**
     * The first point where the segment from..to enters this shape placed at pos, with the face it
     * enters through; an "inside" hit at from when from is already in it; null when it misses.
     */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty())
            return null;
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < 1.0E-7)
            return null;
        for (AABB box : boxes)
            if (box.move(pos).contains(from.add(delta.scale(0.001))))
                return new BlockHitResult(from.add(delta.scale(0.001)),
                        Direction.getNearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
        double bestT = Double.MAX_VALUE;
        Direction bestFace = null;
        for (AABB local : boxes) {
            AABB box = local.move(pos);
            double[] min = { box.minX, box.minY, box.minZ };
            double[] max = { box.maxX, box.maxY, box.maxZ };
            double[] start = { from.x, from.y, from.z };
            double[] step = { delta.x, delta.y, delta.z };
            Direction.Axis[] axes = Direction.Axis.values();
            double enter = 0.0;
            double exit = 1.0;
            Direction face = null;
            boolean miss = false;
            for (int i = 0; i < 3 && !miss; i++) {
                if (Math.abs(step[i]) < 1.0E-12) {
                    miss = start[i] < min[i] || start[i] > max[i];
                    continue;
                }
                double t1 = (min[i] - start[i]) / step[i];
                double t2 = (max[i] - start[i]) / step[i];
                Direction near = Direction.get(step[i] > 0 ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE, axes[i]);
                if (t1 > t2) {
                    double swap = t1;
                    t1 = t2;
                    t2 = swap;
                }
                if (t1 > enter || face == null && t1 >= enter) {
                    enter = Math.max(enter, t1);
                    face = near;
                }
                exit = Math.min(exit, t2);
                miss = enter > exit;
            }
            if (!miss && face != null && enter < bestT) {
                bestT = enter;
                bestFace = face;
            }
        }
        return bestFace == null ? null : new BlockHitResult(from.add(delta.scale(bestT)), bestFace, pos, false);
    }
}
