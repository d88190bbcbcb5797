// Stand-in for Minecraft BlockGetter: read access to block states, fluids and block entities, plus ray clipping.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);


    /** Walks the blocks along the ray and returns the nearest block-shape or fluid-shape hit, or a miss at the end. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        if (!from.equals(to)) {
            // Start a hair before the ray and end a hair after it, so faces exactly on a bound are seen.
            double startX = from.x + (from.x - to.x) * 1.0E-7;
            double startY = from.y + (from.y - to.y) * 1.0E-7;
            double startZ = from.z + (from.z - to.z) * 1.0E-7;
            double dx = (to.x + (to.x - from.x) * 1.0E-7) - startX;
            double dy = (to.y + (to.y - from.y) * 1.0E-7) - startY;
            double dz = (to.z + (to.z - from.z) * 1.0E-7) - startZ;
            int x = (int) Math.floor(startX);
            int y = (int) Math.floor(startY);
            int z = (int) Math.floor(startZ);
            int stepX = (int) Math.signum(dx);
            int stepY = (int) Math.signum(dy);
            int stepZ = (int) Math.signum(dz);
            double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
            double deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
            double deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
            double nextX = deltaX * (stepX > 0 ? 1.0 - (startX - Math.floor(startX)) : startX - Math.floor(startX));
            double nextY = deltaY * (stepY > 0 ? 1.0 - (startY - Math.floor(startY)) : startY - Math.floor(startY));
            double nextZ = deltaZ * (stepZ > 0 ? 1.0 - (startZ - Math.floor(startZ)) : startZ - Math.floor(startZ));
            BlockHitResult hit = clipBlock(context, new BlockPos(x, y, z));
            while (hit == null && (nextX <= 1.0 || nextY <= 1.0 || nextZ <= 1.0)) {
                if (nextX < nextY && nextX < nextZ) {
                    x += stepX;
                    nextX += deltaX;
                } else if (nextY < nextZ) {
                    y += stepY;
                    nextY += deltaY;
                } else {
                    z += stepZ;
                    nextZ += deltaZ;
                }
                hit = clipBlock(context, new BlockPos(x, y, z));
            }
            if (hit != null)
                return hit;
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to.x, to.y, to.z));
    }

    /** The nearer of the block-shape hit and the fluid-shape hit in one block, or null. */
    private BlockHitResult clipBlock(ClipContext context, BlockPos pos) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        BlockHitResult blockHit = context.getBlockShape(getBlockState(pos), this, pos).clip(from, to, pos);
        BlockHitResult fluidHit = context.getFluidShape(getFluidState(pos), this, pos).clip(from, to, pos);
        double blockDistance = blockHit == null ? Double.MAX_VALUE : from.distanceToSqr(blockHit.getLocation());
        double fluidDistance = fluidHit == null ? Double.MAX_VALUE : from.distanceToSqr(fluidHit.getLocation());
        return blockDistance <= fluidDistance ? blockHit : fluidHit;
    }
}
