/*
 * Marks an item stack as a quantum package by storing a boolean flag under one key in its
 * custom-data component. markQuantum calls the water and air package clear methods before setting
 * the flag. clear removes the key and then drops the whole component if nothing else is left in
 * it. cleanCopy applies clear to a copy, so the original stack keeps its flag.
 */
package com.lorvavex.create_btb.content.quantum;

import com.lorvavex.create_btb.content.air.AirPackageData;
import com.lorvavex.create_btb.content.water.WaterPackageData;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class QuantumPackageData {
    private static final String QUANTUM = "CreateBeyondTheBeltQuantum";

    public static boolean isQuantum(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A stack with no custom-data component, or one without the key, reads as false because
        // getBoolean returns false for a missing key.
        return data != null && data.copyTag().getBoolean(QUANTUM);
    }

    public static void markQuantum(ItemStack stack) {
        WaterPackageData.clear(stack);
        AirPackageData.clear(stack);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(QUANTUM, true));
    }

    public static void clear(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(QUANTUM));
        CustomData remaining = stack.get(DataComponents.CUSTOM_DATA);
        // Only an emptied component is removed; any other custom keys keep the component in place.
        if (remaining != null && remaining.copyTag().isEmpty()) {
            stack.remove(DataComponents.CUSTOM_DATA);
        }
    }

    public static ItemStack cleanCopy(ItemStack stack) {
        ItemStack copy = stack.copy();
        clear(copy);
        return copy;
    }

    private QuantumPackageData() {
    }
}
