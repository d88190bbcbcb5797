// Stand-in for Create AllEntityTypes: the package entity type, registered as create:package.
package com.simibubi.create;

import com.simibubi.create.content.logistics.box.PackageEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

public final class AllEntityTypes {
    public static final EntityType<PackageEntity> PACKAGE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            Create.asResource("package"), new EntityType<>(PackageEntity::new, 0.75F, 0.75F));
}
