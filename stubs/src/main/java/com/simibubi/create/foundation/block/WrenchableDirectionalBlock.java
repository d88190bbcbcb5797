// Stand-in for Create WrenchableDirectionalBlock: a block with a six-way FACING that a wrench turns.
package com.simibubi.create.foundation.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class WrenchableDirectionalBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public WrenchableDirectionalBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(FACING));
    }

    /** The state a wrench click on the given face produces: FACING turned about that face's axis. */
    public BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        Direction facing = originalState.getValue(FACING);
        if (facing.getAxis() == targetedFace.getAxis())
            return originalState;
        Direction newFacing = facing;
        do {
            newFacing = newFacing.getClockWise(targetedFace.getAxis());
        } while (newFacing.getAxis() == targetedFace.getAxis());
        return originalState.setValue(FACING, newFacing);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }
}
