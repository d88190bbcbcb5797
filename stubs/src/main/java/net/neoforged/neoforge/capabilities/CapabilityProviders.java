// Stand-in for NeoForge's capability provider tables: the bindings RegisterCapabilitiesEvent collected, used by every lookup.
package net.neoforged.neoforge.capabilities;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class CapabilityProviders {
    /** A provider bound to every block entity of one type. */
    public record BlockEntityBinding(BlockCapability<?, ?> capability, BlockEntityType<?> type,
                                     ICapabilityProvider<?, ?, ?> provider) {
    }

    /** A provider bound to every stack of one item. */
    public record ItemBinding(ItemCapability<?, ?> capability, Item item, ICapabilityProvider<ItemStack, ?, ?> provider) {
    }

    private static List<BlockEntityBinding> blockEntityBindings = List.of();
    private static List<ItemBinding> itemBindings = List.of();

    /** Replaces the bindings with those of a finished RegisterCapabilitiesEvent (the loader calls this). */
    public static void install(RegisterCapabilitiesEvent event) {
        blockEntityBindings = List.copyOf(event.blockEntityBindings);
        itemBindings = List.copyOf(event.itemBindings);
    }

    public static List<BlockEntityBinding> getBlockEntityBindings() {
        return blockEntityBindings;
    }

    public static List<ItemBinding> getItemBindings() {
        return itemBindings;
    }
}
