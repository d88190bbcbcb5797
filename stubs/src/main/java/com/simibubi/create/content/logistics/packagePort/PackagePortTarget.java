// Stand-in for Create PackagePortTarget: where a package port sends its packages, saved through its registered type's codec.
package com.simibubi.create.content.logistics.packagePort;

import com.mojang.serialization.Codec;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public abstract class PackagePortTarget {
    /** Saves a target as its type's id (key "type") plus the fields of the type's map codec. */
    public static final Codec<PackagePortTarget> CODEC = Codec.STRING.<PackagePortTargetType>xmap(id -> {
        PackagePortTargetType type = CreateBuiltInRegistries.PACKAGE_PORT_TARGET_TYPE.get(ResourceLocation.parse(id));
        if (type == null)
            throw new IllegalArgumentException("Unknown package port target type " + id);
        return type;
    }, type -> CreateBuiltInRegistries.PACKAGE_PORT_TARGET_TYPE.getKey(type).toString())
            .dispatch(PackagePortTarget::getType, PackagePortTargetType::codec);

    public BlockPos relativePos;

    public PackagePortTarget(BlockPos relativePos) {
        this.relativePos = relativePos;
    }

    /** Hands the box on (or, simulating, says whether it could). */
    public abstract boolean export(LevelAccessor level, BlockPos portPos, ItemStack box, boolean simulate);

    public void setup(PackagePortBlockEntity ppbe, LevelAccessor level, BlockPos portPos) {
    }

    public void register(PackagePortBlockEntity ppbe, LevelAccessor level, BlockPos portPos) {
    }

    public void deregister(PackagePortBlockEntity ppbe, LevelAccessor level, BlockPos portPos) {
    }

    public abstract Vec3 getExactTargetLocation(PackagePortBlockEntity ppbe, LevelAccessor level, BlockPos portPos);

    public abstract ItemStack getIcon();

    public abstract boolean canSupport(BlockEntity be);

    /** True when the port exports the moment its animation starts rather than when it ends. */
    public boolean depositImmediately() {
        return true;
    }

    protected abstract PackagePortTargetType getType();
}
