/*
 * Binds the pufferport block to PufferportBlockEntity through Create's IBE interface. IBE relies
 * on the class and the registered type returned here to create and find the block entity, and it
 * takes over removal from onRemove.
 */
package com.lorvavex.create_btb.content.port;

import com.simibubi.create.foundation.block.IBE;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The pufferport's block. Its block entity does the port's work; the block only binds it.
 */
public class PufferportBlock extends Block implements IBE<PufferportBlockEntity> {
    public PufferportBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<PufferportBlockEntity> getBlockEntityClass() {
        return PufferportBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends PufferportBlockEntity> getBlockEntityType() {
        // Read from the PUFFERPORT_BE holder on each call, so the value exists only after
        // registration.
        return BeyondTheBeltContent.PUFFERPORT_BE.get();
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Both states, the level and the position reach IBE.onRemove; the piston flag is not part
        // of its signature.
        IBE.onRemove(state, level, pos, newState);
    }
}
