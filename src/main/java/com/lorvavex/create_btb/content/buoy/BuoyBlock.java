/*
 * Ties the buoy block to BuoyBlockEntity through Create's IBE interface. getBlockEntityClass and
 * getBlockEntityType tell IBE which entity to make and look up, and onRemove hands removal to
 * IBE.onRemove.
 */
package com.lorvavex.create_btb.content.buoy;

import com.simibubi.create.foundation.block.IBE;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The buoy's block. Its block entity registers the buoy with the water network while loaded.
 */
public class BuoyBlock extends Block implements IBE<BuoyBlockEntity> {
    public BuoyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<BuoyBlockEntity> getBlockEntityClass() {
        return BuoyBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends BuoyBlockEntity> getBlockEntityType() {
        // Resolved through the BUOY_BE holder on every call, so it is only valid once registration
        // has run.
        return BeyondTheBeltContent.BUOY_BE.get();
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // IBE.onRemove takes the two states, the level and the position; movedByPiston has no
        // place in its signature.
        IBE.onRemove(state, level, pos, newState);
    }
}
