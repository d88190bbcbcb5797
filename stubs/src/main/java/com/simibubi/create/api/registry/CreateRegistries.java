// Stand-in for Create CreateRegistries: the keys of Create's own registries.
package com.simibubi.create.api.registry;

import com.simibubi.create.Create;
import com.simibubi.create.content.logistics.packagePort.PackagePortTargetType;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public final class CreateRegistries {
    public static final ResourceKey<Registry<PackagePortTargetType>> PACKAGE_PORT_TARGET_TYPE =
            ResourceKey.createRegistryKey(Create.asResource("package_port_target_type"));
}
