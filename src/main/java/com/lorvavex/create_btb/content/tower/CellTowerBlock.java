/*
 * Builds a two-block tower from one placement. getStateForPlacement refuses unless the block above
 * is inside the world and replaceable; setPlacedBy then writes the UPPER half there, and
 * newBlockEntity checks HALF before making an entity. HALF is the only state the block adds, and
 * onRemove reads it to find the partner half before handing cleanup to IBE.
 */
package com.lorvavex.create_btb.content.tower;

import com.simibubi.create.foundation.block.IBE;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Two blocks tall. Only the lower half carries the CellTowerBlockEntity, so every air-network
 * figure measures from the tower's base block. Breaking either half removes both.
 */
public class CellTowerBlock extends Block implements IBE<CellTowerBlockEntity> {
    /**
     * Reuses vanilla's two-valued DOUBLE_BLOCK_HALF, so a state is either LOWER or UPPER.
     */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public CellTowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // LOWER is the default, so the item and any plain defaultBlockState() start as the base
        // half.
        registerDefaultState(defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HALF);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The upper half needs a free block above, inside the world.
        BlockPos above = context.getClickedPos().above();
        Level level = context.getLevel();
        // Bounds are checked before the block state is read, so a click just under the build limit
        // returns null and cancels placement; planks above the base also give null, which the test
        // sees as FAIL.
        if (!level.isInWorldBounds(above) || !level.getBlockState(above).canBeReplaced(context))
            return null;
        return defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Called after the lower half is set; it does not re-check the space above, relying on the
        // check in getStateForPlacement. UPDATE_ALL notifies neighbours and clients of the new
        // upper half.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // IBE.super.newBlockEntity builds from getBlockEntityType, so that method and
        // CELL_TOWER_BE must agree on the entity class.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? IBE.super.newBlockEntity(pos, state) : null;
    }

    @Override
    public Class<CellTowerBlockEntity> getBlockEntityClass() {
        return CellTowerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CellTowerBlockEntity> getBlockEntityType() {
        return BeyondTheBeltContent.CELL_TOWER_BE.get();
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A new state of the same block, such as a HALF change, keeps the tower, so only a change
        // to another block clears the partner.
        if (!newState.is(this)) {
            // The other half goes too; its own onRemove then finds this half already gone.
            BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            // The is(this) check leaves any other block standing in the partner spot untouched.
            if (level.getBlockState(other).is(this))
                level.setBlock(other, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Runs for both halves, though only the lower one has a block entity for IBE to clear.
        IBE.onRemove(state, level, pos, newState);
    }
}
