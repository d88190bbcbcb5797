/*
 * Block for a quantum portal with a full-cube shape. Its facing is forced to UP on placement and
 * on wrench rotation, so it never changes direction. It is backed by a QuantumPortalBlockEntity.
 * Comparators read a full signal of 15 while that block entity reports a link and 0 otherwise.
 */
package com.lorvavex.create_btb.content.quantum;

import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.block.WrenchableDirectionalBlock;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class QuantumPortalBlock extends WrenchableDirectionalBlock implements IBE<QuantumPortalBlockEntity> {
    public QuantumPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces up, matching what placement and rotation return below.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The click face and player look are ignored, so every placed portal faces up.
        return defaultBlockState().setValue(FACING, Direction.UP);
    }

    @Override
    public BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        // A wrench rotation returns the same up-facing state, so the wrench cannot turn the
        // portal.
        return originalState.setValue(FACING, Direction.UP);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The full cube is returned for every state and context, facing included.
        return Shapes.block();
    }

    @Override
    public Class<QuantumPortalBlockEntity> getBlockEntityClass() {
        return QuantumPortalBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends QuantumPortalBlockEntity> getBlockEntityType() {
        return BeyondTheBeltContent.QUANTUM_PORTAL_BE.get();
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Delegates to IBE.onRemove, which handles the block entity when the block is replaced;
        // the piston flag is not passed on.
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // With no block entity at the position the Optional is empty and the signal falls back to
        // 0, the same as an unlinked portal.
        return getBlockEntityOptional(level, pos)
            .map(be -> be.isLinked() ? 15 : 0)
            .orElse(0);
    }
}
