// Stand-in for NeoForge RegisterEvent: fired on the mod bus once per registry; listeners register their entries into it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.key();
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** Registers the supplied value if this event is for the given registry and the id is still free. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id, Supplier<T> valueSupplier) {
        if (registry.key() != registryKey)
            return;
        Registry<T> target = (Registry<T>) registry;
        // A second load in the same JVM finds its entries already there and keeps them.
        if (!target.containsKey(id))
            Registry.register(target, id, valueSupplier.get());
    }
}
