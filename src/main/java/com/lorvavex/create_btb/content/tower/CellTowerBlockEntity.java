/*
 * Registers the cell tower's position with the air network manager when the block entity loads,
 * and removes it again when the entity is invalidated. While registered, the position counts in
 * the air network. On load it also asks the light engine to recheck the tower block and the block
 * above it.
 */
package com.lorvavex.create_btb.content.tower;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.air.AirNetworkManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class CellTowerBlockEntity extends SmartBlockEntity {
    public CellTowerBlockEntity(BlockPos pos, BlockState state) {
        super(BeyondTheBeltContent.CELL_TOWER_BE.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null) {
            AirNetworkManager.registerTower(level, worldPosition);
            level.getChunkSource().getLightEngine().checkBlock(worldPosition);
            level.getChunkSource().getLightEngine().checkBlock(worldPosition.above());
        }
    }

    @Override
    public void invalidate() {
        if (level != null)
            AirNetworkManager.unregisterTower(level, worldPosition);
        super.invalidate();
    }

    public AABB getRenderBoundingBox() {
        // The box covers the tower block plus the block above, grown by 0.25 on every side: for a
        // tower at (0,0,0) it spans (-0.25,-0.25,-0.25) to (1.25,2.25,1.25).
        return new AABB(worldPosition).expandTowards(0, 1, 0).inflate(0.25);
    }
}
