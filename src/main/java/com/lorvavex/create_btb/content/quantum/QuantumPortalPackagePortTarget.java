/*
 * Package port target that sends packages into the quantum portal network. It stores only the
 * portal's position relative to the port, saved under relative_pos by the map codec and sent as a
 * plain block position by the stream codec. Launching and the orbit entry point are delegated to
 * QuantumNetworkManager with the absolute position portPos plus relativePos. Only
 * QuantumPortBlockEntity ports can use it.
 */
package com.lorvavex.create_btb.content.quantum;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.content.logistics.packagePort.PackagePortBlockEntity;
import com.simibubi.create.content.logistics.packagePort.PackagePortTarget;
import com.simibubi.create.content.logistics.packagePort.PackagePortTargetType;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.port.QuantumPortBlockEntity;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class QuantumPortalPackagePortTarget extends PackagePortTarget {
    public static final MapCodec<QuantumPortalPackagePortTarget> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        BlockPos.CODEC.fieldOf("relative_pos").forGetter(target -> target.relativePos)
    ).apply(instance, QuantumPortalPackagePortTarget::new));

    public static final StreamCodec<ByteBuf, QuantumPortalPackagePortTarget> STREAM_CODEC = BlockPos.STREAM_CODEC
        .map(QuantumPortalPackagePortTarget::new, target -> target.relativePos);

    public QuantumPortalPackagePortTarget(BlockPos relativePos) {
        super(relativePos);
    }

    @Override
    public boolean export(LevelAccessor level, BlockPos portPos, ItemStack box, boolean simulate) {
        // The simulate flag is passed through, so a simulated call goes through the same launch
        // path as a real one.
        return QuantumNetworkManager.launch(level, portPos, portPos.offset(relativePos), box, simulate);
    }

    @Override
    public Vec3 getExactTargetLocation(PackagePortBlockEntity port, LevelAccessor level, BlockPos portPos) {
        return QuantumNetworkManager.sourceOrbitEntry(level, portPos, portPos.offset(relativePos));
    }

    @Override
    public ItemStack getIcon() {
        // The default portal item is shown as the target's icon.
        return BeyondTheBeltContent.QUANTUM_PORTAL_ITEM.get().getDefaultInstance();
    }

    @Override
    public boolean canSupport(BlockEntity blockEntity) {
        return blockEntity instanceof QuantumPortBlockEntity;
    }

    @Override
    public boolean depositImmediately() {
        // Returns false, so boxes are not deposited immediately on arrival at this target.
        return false;
    }

    @Override
    protected PackagePortTargetType getType() {
        return BeyondTheBeltContent.QUANTUM_PORTAL_TARGET_TYPE.value();
    }

    /**
     * Registered through QUANTUM_PORTAL_TARGET_TYPE; supplies the two codecs above, so saved and
     * synced targets rebuild from the relative position alone.
     */
    public static final class Type implements PackagePortTargetType {
        @Override
        public MapCodec<QuantumPortalPackagePortTarget> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<ByteBuf, QuantumPortalPackagePortTarget> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
