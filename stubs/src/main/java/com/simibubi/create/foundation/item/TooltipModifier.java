// Stand-in for Create TooltipModifier: per-item tooltip additions, looked up through REGISTRY.
package com.simibubi.create.foundation.item;

import com.simibubi.create.api.registry.SimpleRegistry;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface TooltipModifier {
    SimpleRegistry<Item, TooltipModifier> REGISTRY = SimpleRegistry.create();

    /** Edits the tooltip lines of a stack (the first line is the stack's name). */
    void modify(ItemStack stack, List<Component> tooltip);
}
