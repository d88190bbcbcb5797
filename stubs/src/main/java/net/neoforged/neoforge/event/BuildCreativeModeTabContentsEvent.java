// Stand-in for NeoForge BuildCreativeModeTabContentsEvent: fired per creative tab; listeners add items, which it keeps in order.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * All stacks go into one ordered list; NeoForge's event keeps parent and search tab entries apart
 * by visibility and can insert before or after other entries.
 */
public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void accept(ItemStack stack) {
        if (stack.isEmpty())
            throw new IllegalArgumentException("The stack count must be 1 or more");
        for (ItemStack entry : entries)
            if (ItemStack.isSameItemSameComponents(entry, stack))
                throw new IllegalArgumentException("Tab " + tabKey.location() + " already contains " + stack);
        entries.add(stack);
    }

    public void accept(Item item) {
        accept(new ItemStack(item));
    }

    /** Stand-in reader: the stacks accepted so far, in order. */
    public List<ItemStack> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
