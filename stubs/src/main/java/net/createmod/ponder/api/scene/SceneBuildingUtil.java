// Stand-in for Ponder SceneBuildingUtil: position, selection and vector helpers over a scene's bounds.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
    private final PonderScene scene;
    private final PositionUtil grid = new PositionUtil();
    private final SelectionUtil select = new SelectionUtil();
    private final VectorUtil vector = new VectorUtil();

    /** No schematic is loaded, so the scene's footprint is its base plate. */
    public SceneBuildingUtil(PonderScene scene) {
        this.scene = scene;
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

        /** The whole base plate of the scene at height y. */
        public Selection layer(int y) {
            int x = scene.getBasePlateOffsetX(), z = scene.getBasePlateOffsetZ(), size = scene.getBasePlateSize();
            return fromTo(x, y, z, x + size - 1, y, z + size - 1);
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
