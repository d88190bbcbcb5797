// Stand-in for Create Create: the mod id, its resource location helper, and the host mod's own mod-bus setup.
package com.simibubi.create;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public class Create {
    public static final String ID = "create";

    /** What Create's own mod constructor does on its mod bus: its tab register and its blocks' capabilities. */
    public Create(IEventBus modBus, ModContainer container) {
        AllCreativeModeTabs.REGISTER.register(modBus);
        modBus.addListener(Create::registerCapabilities);
    }

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    /** The packager's box slot, the frogport's packages and the tank's fluid, on every side. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AllBlockEntityTypes.PACKAGER, (be, side) -> be.inventory);
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AllBlockEntityTypes.PACKAGE_FROGPORT, (be, side) -> be.getAutomationInventory());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AllBlockEntityTypes.FLUID_TANK, (be, side) -> be.getTankInventory());
    }
}
