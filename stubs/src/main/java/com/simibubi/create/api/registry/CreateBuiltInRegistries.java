// Stand-in for Create CreateBuiltInRegistries: Create's own registries, made and added to the root registry when this class loads.
package com.simibubi.create.api.registry;

import com.simibubi.create.content.logistics.packagePort.PackagePortTargetType;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class CreateBuiltInRegistries {
    public static final Registry<PackagePortTargetType> PACKAGE_PORT_TARGET_TYPE =
            BuiltInRegistries.registry(CreateRegistries.PACKAGE_PORT_TARGET_TYPE);
}
