/*
 * Stores a floating flag and a lifebuoy variant in an item stack's custom data component.
 * markAfloat writes both values and isAfloat and variant read them back. clear removes both keys
 * and drops the whole component if nothing else is left in it, and cleanCopy does the same on a
 * copy.
 */
package com.lorvavex.create_btb.content.water;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class WaterPackageData {
    private static final String AFLOAT = "CreateBeyondTheBeltAfloat";
    private static final String VARIANT = "CreateBeyondTheBeltLifebuoy";

    private WaterPackageData() {
    }

    public static boolean isAfloat(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.copyTag().getBoolean(AFLOAT);
    }

    public static int variant(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // floorMod keeps the result in 0..2 even for negative stored values, so -1 becomes 2, and
        // a missing key reads as 0.
        return data == null ? 0 : Math.floorMod(data.copyTag().getInt(VARIANT), 3);
    }

    public static void markAfloat(ItemStack stack, int variant) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(AFLOAT, true);
            tag.putInt(VARIANT, Math.floorMod(variant, 3));
        });
    }

    public static void clear(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.remove(AFLOAT);
            tag.remove(VARIANT);
        });
        CustomData remaining = stack.get(DataComponents.CUSTOM_DATA);
        // Removes the now-empty component so a cleared stack carries no leftover custom data.
        if (remaining != null && remaining.copyTag().isEmpty())
            stack.remove(DataComponents.CUSTOM_DATA);
    }

    public static ItemStack cleanCopy(ItemStack stack) {
        ItemStack copy = stack.copy();
        clear(copy);
        return copy;
    }
}
