// Stand-in for Create AllBlockEntityTypes: block entity types of the Create blocks in AllBlocks.
package com.simibubi.create;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class AllBlockEntityTypes {
    /**
     * Held as the bare type and registered straight into the built-in registry when the class
     * loads. Create's fields are registrate entries instead.
     */
    public static final BlockEntityType<PackagerBlockEntity> PACKAGER = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            Create.asResource("packager"),
            BlockEntityType.Builder.<PackagerBlockEntity>of((pos, state) -> new PackagerBlockEntity(AllBlockEntityTypes.PACKAGER, pos, state),
                    AllBlocks.PACKAGER.get()).build(null));
    public static final BlockEntityType<FluidTankBlockEntity> FLUID_TANK = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            Create.asResource("fluid_tank"),
            BlockEntityType.Builder.of(FluidTankBlockEntity::new, AllBlocks.FLUID_TANK.get()).build(null));

    public static final BlockEntityType<FrogportBlockEntity> PACKAGE_FROGPORT = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            Create.asResource("package_frogport"),
            BlockEntityType.Builder.<FrogportBlockEntity>of((pos, state) -> new FrogportBlockEntity(AllBlockEntityTypes.PACKAGE_FROGPORT, pos, state),
                    AllBlocks.PACKAGE_FROGPORT.get()).build(null));
}
