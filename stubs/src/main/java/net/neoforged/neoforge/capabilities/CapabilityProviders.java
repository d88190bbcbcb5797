// Stand-in for NeoForge's capability provider tables: the bindings RegisterCapabilitiesEvent collected, used by every lookup.
package net.neoforged.neoforge.capabilities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class CapabilityProviders {
    /** A provider bound to every block entity of one type. */
    public record BlockEntityBinding(BlockCapability<?, ?> capability, BlockEntityType<?> type,
                                     ICapabilityProvider<?, ?, ?> provider) {
    }

    /** A provider bound to every stack of one item. */
    public record ItemBinding(ItemCapability<?, ?> capability, Item item, ICapabilityProvider<ItemStack, ?, ?> provider) {
    }

    private static volatile List<BlockEntityBinding> blockEntityBindings = List.of();
    private static volatile List<ItemBinding> itemBindings = List.of();

    private CapabilityProviders() {
    }

    /** Replaces the bindings with those of a finished RegisterCapabilitiesEvent (the loader calls this). */
    public static void install(RegisterCapabilitiesEvent event) {
        blockEntityBindings = List.copyOf(event.getBlockEntityBindings());
        itemBindings = List.copyOf(event.getItemBindings());
    }

    public static List<BlockEntityBinding> getBlockEntityBindings() {
        return blockEntityBindings;
    }

    public static List<ItemBinding> getItemBindings() {
        return itemBindings;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T, C> T getBlockCapability(BlockCapability<T, C> capability, Level level, BlockPos pos,
                                       BlockEntity blockEntity, C context) {
        BlockEntity be = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        if (be == null)
            return null;
        for (BlockEntityBinding binding : blockEntityBindings) {
            if (binding.capability() != capability || binding.type() != be.getType())
                continue;
            T result = (T) ((ICapabilityProvider) binding.provider()).getCapability(be, context);
            if (result != null)
                return result;
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T, C> T getItemCapability(ItemCapability<T, C> capability, ItemStack stack, C context) {
        if (stack.isEmpty())
            return null;
        for (ItemBinding binding : itemBindings) {
            if (binding.capability() != capability || binding.item() != stack.getItem())
                continue;
            T result = (T) ((ICapabilityProvider) binding.provider()).getCapability(stack, context);
            if (result != null)
                return result;
        }
        return null;
    }
}
