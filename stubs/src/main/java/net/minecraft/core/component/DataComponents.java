// Stand-in for Minecraft DataComponents: the vanilla component types the mod uses, registered under minecraft ids.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    private static final Codec<CustomData> CUSTOM_DATA_CODEC = CompoundTag.CODEC.xmap(CustomData::of, CustomData::copyTag);

    /**
     * Neither type gets a network codec here, unlike Minecraft, where both are synchronised; this
     * block entity data codec also needs no id field.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            DataComponentType.<CustomData>builder().persistent(CUSTOM_DATA_CODEC).build());
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = register("block_entity_data",
            DataComponentType.<CustomData>builder().persistent(CUSTOM_DATA_CODEC).build());

    private static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }
}
