// Stand-in for Create ItemDescription: the summary lines Create adds under an item's name, from its lang keys.
package com.simibubi.create.foundation.item;

import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemDescription {
    /** Adds the item's "<description id>.tooltip.summary" line, in the palette's primary colour. */
    public static class Modifier implements TooltipModifier {
        public final Item item;
        public final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        @Override
        public void modify(ItemStack stack, List<Component> tooltip) {
            if (!stack.is(item))
                return;
            tooltip.add(Math.min(1, tooltip.size()),
                    Component.translatable(item.getDescriptionId() + ".tooltip.summary").withColor(palette.primary()));
        }
    }
}
