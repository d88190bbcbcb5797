/*
 * Places the fluid that a package carries as one source block near the package entity, whatever
 * the amount. spill converts the fluid to its legacy block state and stops if that state is air or
 * holds no fluid. It then tries the entity's own position, the block above, each horizontal
 * neighbour and finally the block below. It stops at the first spot that accepts the block.
 */
package com.lorvavex.create_btb.content.fluid;

import com.simibubi.create.content.logistics.box.PackageEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public final class FluidPackageSpill {
    private FluidPackageSpill() {
    }

    public static void spill(ServerLevel level, PackageEntity entity, FluidStack fluid) {
        if (fluid.isEmpty())
            return;

        BlockState source = fluid.getFluid().defaultFluidState().createLegacyBlock();
        // A fluid whose legacy block is air or has no fluid state cannot be placed as a block, so
        // nothing is spilled.
        if (source.isAir() || source.getFluidState().isEmpty())
            return;

        BlockPos origin = entity.blockPosition();
        if (tryPlace(level, origin, source, fluid))
            return;
        if (tryPlace(level, origin.above(), source, fluid))
            return;
        for (Direction direction : Direction.Plane.HORIZONTAL)
            if (tryPlace(level, origin.relative(direction), source, fluid))
                return;
        tryPlace(level, origin.below(), source, fluid);
    }

    private static boolean tryPlace(ServerLevel level, BlockPos pos, BlockState source, FluidStack fluid) {
        // Positions outside the world height or in unloaded chunks are skipped without touching
        // the level.
        if (!level.isInWorldBounds(pos) || !level.hasChunkAt(pos))
            return false;

        BlockState current = level.getBlockState(pos);
        // A spot is usable if it is replaceable or already holds the same fluid. In that second
        // case it is overwritten with a source block.
        if (!current.canBeReplaced() && !current.getFluidState().is(fluid.getFluid()))
            return false;

        level.setBlock(pos, source, Block.UPDATE_ALL);
        return true;
    }
}
