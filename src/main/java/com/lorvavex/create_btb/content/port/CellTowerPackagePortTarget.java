/*
 * Points a package port at a cell tower on the air network, storing the tower as an offset from
 * the port. Exporting a box and placing the hand-off point are delegated to AirNetworkManager,
 * with the absolute tower position rebuilt as portPos plus relativePos. Only BeeportBlockEntity
 * may use this target. The nested Type supplies the save and network codecs to the registered
 * target type.
 */
package com.lorvavex.create_btb.content.port;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.content.logistics.packagePort.PackagePortBlockEntity;
import com.simibubi.create.content.logistics.packagePort.PackagePortTarget;
import com.simibubi.create.content.logistics.packagePort.PackagePortTargetType;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.air.AirNetworkManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class CellTowerPackagePortTarget extends PackagePortTarget {
    /**
     * Persists only relative_pos, so the target is fully defined by its offset from the port.
     */
    public static final MapCodec<CellTowerPackagePortTarget> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    BlockPos.CODEC.fieldOf("relative_pos").forGetter(t -> t.relativePos)
            ).apply(instance, CellTowerPackagePortTarget::new));
    /**
     * Network form is a single BlockPos offset, decoded by constructing a fresh target from it.
     */
    public static final StreamCodec<ByteBuf, CellTowerPackagePortTarget> STREAM_CODEC =
            BlockPos.STREAM_CODEC.map(CellTowerPackagePortTarget::new, t -> t.relativePos);

    public CellTowerPackagePortTarget(BlockPos relativePos) {
        super(relativePos);
    }

    @Override
    public boolean export(LevelAccessor level, BlockPos portPos, ItemStack box, boolean simulate) {
        // Example: a port at (10, 64, 10) with relativePos (4, 6, -2) launches toward the tower at
        // (14, 70, 8). simulate is passed on unchanged.
        return AirNetworkManager.launch(level, portPos, portPos.offset(relativePos), box, simulate);
    }

    @Override
    public Vec3 getExactTargetLocation(PackagePortBlockEntity port, LevelAccessor level, BlockPos portPos) {
        // The hand-off point depends on both the port and the tower position, but not on the
        // level.
        return AirNetworkManager.portHandoffPosition(portPos, portPos.offset(relativePos));
    }

    @Override
    public ItemStack getIcon() {
        return BeyondTheBeltContent.CELL_TOWER_ITEM.get().getDefaultInstance();
    }

    @Override
    public boolean canSupport(BlockEntity blockEntity) {
        // Only beeports are accepted, matching the target that BeeportBlockEntity creates in its
        // lazyTick.
        return blockEntity instanceof BeeportBlockEntity;
    }

    @Override
    protected PackagePortTargetType getType() {
        return BeyondTheBeltContent.CELL_TOWER_TARGET_TYPE.value();
    }

    /**
     * Stateless codec provider reached through CELL_TOWER_TARGET_TYPE in getType.
     */
    public static final class Type implements PackagePortTargetType {
        @Override
        public MapCodec<CellTowerPackagePortTarget> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<ByteBuf, CellTowerPackagePortTarget> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
