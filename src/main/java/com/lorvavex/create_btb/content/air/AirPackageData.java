/*
 * Sets, reads and removes a boolean flag in an item stack's custom-data component. markAirborne
 * first calls WaterPackageData.clear on the stack and then sets the flag. clear removes the flag
 * and drops the custom-data component if its tag is then empty. cleanCopy runs clear on a copy, so
 * the input stack keeps its data.
 */
package com.lorvavex.create_btb.content.air;

import com.lorvavex.create_btb.content.water.WaterPackageData;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class AirPackageData {
    private static final String AIRBORNE = "CreateBeyondTheBeltAirborne";

    private AirPackageData() {
    }

    public static boolean isAirborne(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A stack with no custom data, or with a tag that lacks the key, reads as false because
        // getBoolean defaults to false.
        return data != null && data.copyTag().getBoolean(AIRBORNE);
    }

    public static void markAirborne(ItemStack stack) {
        WaterPackageData.clear(stack);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(AIRBORNE, true));
    }

    public static void clear(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(AIRBORNE));
        CustomData remaining = stack.get(DataComponents.CUSTOM_DATA);
        // If removing the flag emptied the tag, the whole component is removed instead of leaving
        // an empty one on the stack.
        if (remaining != null && remaining.copyTag().isEmpty())
            stack.remove(DataComponents.CUSTOM_DATA);
    }

    public static ItemStack cleanCopy(ItemStack stack) {
        ItemStack copy = stack.copy();
        clear(copy);
        return copy;
    }
}
