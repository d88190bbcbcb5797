// Stand-in for Ponder SceneBuildingUtil: position, selection and vector helpers over a scene's bounds.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
    private final int xSize;
    private final int ySize;
    private final int zSize;
    private final PositionUtil grid = new PositionUtil();
    private final SelectionUtil select = new SelectionUtil();
    private final VectorUtil vector = new VectorUtil();

    /** Bounds of the scene's structure, in blocks, starting at the origin. */
    public SceneBuildingUtil(int xSize, int ySize, int zSize) {
        this.xSize = xSize;
        this.ySize = ySize;
        this.zSize = zSize;
    }

    public PositionUtil grid() {
        return grid;
    }

    public SelectionUtil select() {
        return select;
    }

    public VectorUtil vector() {
        return vector;
    }

    public int getYSize() {
        return ySize;
    }

    public static class PositionUtil {
        public BlockPos at(int x, int y, int z) {
            return new BlockPos(x, y, z);
        }
    }

    public class SelectionUtil {
        public Selection position(BlockPos pos) {
            return new Selection(List.of(new BlockPos(pos.getX(), pos.getY(), pos.getZ())));
        }

        public Selection fromTo(BlockPos from, BlockPos to) {
            return fromTo(from.getX(), from.getY(), from.getZ(), to.getX(), to.getY(), to.getZ());
        }

        /** Every position in the box spanned by both corners, corners included. */
        public Selection fromTo(int x1, int y1, int z1, int x2, int y2, int z2) {
            List<BlockPos> positions = new ArrayList<>();
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
                    for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                        positions.add(new BlockPos(x, y, z));
            return new Selection(positions);
        }

        /** The whole footprint of the scene at height y. */
        public Selection layer(int y) {
            return fromTo(0, y, 0, xSize - 1, y, zSize - 1);
        }
    }

    public static class VectorUtil {
        public Vec3 of(double x, double y, double z) {
            return new Vec3(x, y, z);
        }

        public Vec3 centerOf(BlockPos pos) {
            return Vec3.atCenterOf(pos);
        }

        public Vec3 topOf(BlockPos pos) {
            return Vec3.atCenterOf(pos).add(0, 0.5, 0);
        }
    }
}
