// Stand-in for NeoForge RegisterCapabilitiesEvent: mods bind capability providers to block entity types and items.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Bindings only collect in lists until CapabilityProviders.install copies them; unlike NeoForge's
 * event, this one has no block or entity registration.
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    final List<CapabilityProviders.BlockEntityBinding> blockEntityBindings = new ArrayList<>();
    final List<CapabilityProviders.ItemBinding> itemBindings = new ArrayList<>();

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        blockEntityBindings.add(new CapabilityProviders.BlockEntityBinding(capability, blockEntityType, provider));
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider,
            Item... items) {
        for (Item item : items)
            itemBindings.add(new CapabilityProviders.ItemBinding(capability, item, provider));
    }
}
