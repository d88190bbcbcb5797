/*
 * Keeps WaterNetworkManager's record of buoy positions in step with this block entity. onLoad
 * registers the position and asks the light engine to recheck the block. setRemoved unregisters
 * the position before the superclass marks the entity removed.
 */
package com.lorvavex.create_btb.content.buoy;

import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.water.WaterNetworkManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BuoyBlockEntity extends BlockEntity {
    public BuoyBlockEntity(BlockPos pos, BlockState state) {
        super(BeyondTheBeltContent.BUOY_BE.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level == null)
            return;

        WaterNetworkManager.registerBuoy(level, worldPosition);
        level.getChunkSource().getLightEngine().checkBlock(worldPosition);
    }

    @Override
    public void setRemoved() {
        if (level != null)
            WaterNetworkManager.unregisterBuoy(level, worldPosition);
        super.setRemoved();
    }

}
