/*
 * Points a package port at a buoy on the water network, storing the buoy as an offset from the
 * port. Exporting a package and finding the exact hand-off point are delegated to
 * WaterNetworkManager, using the absolute buoy position rebuilt from that offset. Only
 * PufferportBlockEntity can use this target. The nested Type supplies the save and network codecs
 * to the registered target type.
 */
package com.lorvavex.create_btb.content.port;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.content.logistics.packagePort.PackagePortBlockEntity;
import com.simibubi.create.content.logistics.packagePort.PackagePortTarget;
import com.simibubi.create.content.logistics.packagePort.PackagePortTargetType;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.water.WaterNetworkManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class BuoyPackagePortTarget extends PackagePortTarget {
    /**
     * Saves only relative_pos; a target read back is rebuilt through the constructor from that
     * offset alone.
     */
    public static final MapCodec<BuoyPackagePortTarget> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    BlockPos.CODEC.fieldOf("relative_pos").forGetter(t -> t.relativePos)
            ).apply(instance, BuoyPackagePortTarget::new));
    /**
     * Sends the offset as a single BlockPos and maps it back into a new target on the receiving
     * side.
     */
    public static final StreamCodec<ByteBuf, BuoyPackagePortTarget> STREAM_CODEC =
            BlockPos.STREAM_CODEC.map(BuoyPackagePortTarget::new, t -> t.relativePos);

    public BuoyPackagePortTarget(BlockPos relativePos) {
        super(relativePos);
    }

    @Override
    public boolean export(LevelAccessor level, BlockPos portPos, ItemStack box, boolean simulate) {
        // The absolute buoy position is portPos plus relativePos. The simulate flag is passed
        // straight through, so a simulated export goes through the same launch call.
        return WaterNetworkManager.launch(level, portPos, portPos.offset(relativePos), box, simulate);
    }

    @Override
    public Vec3 getExactTargetLocation(PackagePortBlockEntity port, LevelAccessor level, BlockPos portPos) {
        // Unlike the cell tower version, the hand-off point is taken from the buoy position and
        // level alone, without the port position.
        return WaterNetworkManager.buoyHandoffPosition(level, portPos.offset(relativePos));
    }

    @Override
    public ItemStack getIcon() {
        return BeyondTheBeltContent.BUOY_ITEM.get().getDefaultInstance();
    }

    @Override
    public boolean canSupport(BlockEntity blockEntity) {
        // Restricts this target to pufferports; other port entities are rejected.
        return blockEntity instanceof PufferportBlockEntity;
    }

    @Override
    protected PackagePortTargetType getType() {
        return BeyondTheBeltContent.BUOY_TARGET_TYPE.value();
    }

    /**
     * Stateless holder that returns the shared codecs; it is looked up through BUOY_TARGET_TYPE in
     * getType.
     */
    public static final class Type implements PackagePortTargetType {
        @Override
        public MapCodec<BuoyPackagePortTarget> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<ByteBuf, BuoyPackagePortTarget> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
