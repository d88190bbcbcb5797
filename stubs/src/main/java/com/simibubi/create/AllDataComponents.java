// Stand-in for Create AllDataComponents: the package address and package contents components.
package com.simibubi.create;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.ItemStack;

public final class AllDataComponents {
    public static final DataComponentType<String> PACKAGE_ADDRESS = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            Create.asResource("package_address"),
            DataComponentType.<String>builder().persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build());

    /** The stacks a package holds, slot by slot (empty slots kept as empty stacks). */
    public static final DataComponentType<List<ItemStack>> PACKAGE_CONTENTS = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            Create.asResource("package_contents"),
            DataComponentType.<List<ItemStack>>builder().persistent(ItemStack.OPTIONAL_CODEC.listOf()).build());
}
