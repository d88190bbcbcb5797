// Stand-in for NeoForge ItemCapability: a named capability queried on an item stack with a context.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record ItemCapability<T, C>(ResourceLocation name) {
    public static <T> ItemCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return new ItemCapability<>(name);
    }

    /** The capability of a stack from the providers bound to its item, or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T getCapability(ItemStack stack, C context) {
        if (!stack.isEmpty())
            for (var binding : CapabilityProviders.getItemBindings())
                if (binding.capability() == this && binding.item() == stack.getItem()
                        && ((ICapabilityProvider) binding.provider()).getCapability(stack, context) instanceof Object found)
                    return (T) found;
        return null;
    }
}
