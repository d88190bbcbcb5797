// Stand-in for Minecraft CustomData: an immutable wrapper around a CompoundTag kept as a data component.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public record CustomData(CompoundTag tag) {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    /** Runs the updater on a copy of the stack's data; empty data removes the component. */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CustomData updated = stack.getOrDefault(type, EMPTY).update(updater);
        if (updated.tag.isEmpty())
            stack.remove(type);
        else
            stack.set(type, updated);
    }

    public CustomData update(Consumer<CompoundTag> updater) {
        CompoundTag copy = tag.copy();
        updater.accept(copy);
        return new CustomData(copy);
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    public boolean contains(String key) {
        return tag.contains(key);
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    /**
     * Merges this data into the block entity's saved data and loads the result. Data naming another
     * block entity type (its "id") is refused.
     */
    public boolean loadInto(BlockEntity blockEntity, HolderLookup.Provider registries) {
        if (tag.contains("id")) {
            ResourceLocation type = BlockEntityType.getKey(blockEntity.getType());
            if (type == null || !type.toString().equals(tag.getString("id")))
                return false;
        }
        CompoundTag current = blockEntity.saveCustomOnly(registries);
        CompoundTag before = current.copy();
        for (String key : tag.getAllKeys()) {
            if (!key.equals("id") && !key.equals("x") && !key.equals("y") && !key.equals("z"))
                current.put(key, tag.get(key).copy());
        }
        if (current.equals(before))
            return false;
        blockEntity.loadCustomOnly(current, registries);
        blockEntity.setChanged();
        return true;
    }
}
