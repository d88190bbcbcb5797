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

    /** The nearest block-shape or fluid-shape hit among the blocks the ray's box spans, or a miss at the end. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        BlockHitResult best = null;
        for (int x = (int) Math.floor(Math.min(from.x, to.x)); x <= Math.floor(Math.max(from.x, to.x)); x++)
            for (int y = (int) Math.floor(Math.min(from.y, to.y)); y <= Math.floor(Math.max(from.y, to.y)); y++)
                for (int z = (int) Math.floor(Math.min(from.z, to.z)); z <= Math.floor(Math.max(from.z, to.z)); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // The block shape wins a tie with the fluid shape.
                    for (BlockHitResult hit : new BlockHitResult[] {
                            context.getBlockShape(getBlockState(pos), this, pos).clip(from, to, pos),
                            context.getFluidShape(getFluidState(pos), this, pos).clip(from, to, pos)})
                        if (hit != null && (best == null
                                || from.distanceToSqr(hit.getLocation()) < from.distanceToSqr(best.getLocation())))
                            best = hit;
                }
        if (best != null)
            return best;
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to.x, to.y, to.z));
    }
}
