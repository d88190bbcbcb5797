/*
 * Mod entry point on both sides. The constructor registers the content registries on the mod event
 * bus, then adds listeners for capabilities, creative tab contents and the quantum network's
 * ticket controller. id builds resource locations in this mod's namespace for use across the mod.
 */
package com.lorvavex.create_btb;

import com.mojang.logging.LogUtils;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.quantum.QuantumNetworkManager;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(CreateBeyondTheBelt.MODID)
public final class CreateBeyondTheBelt {
    public static final String MODID = "create_btb";
    public static final Logger LOGGER = LogUtils.getLogger();

    public CreateBeyondTheBelt(IEventBus modBus, ModContainer container) {
        BeyondTheBeltContent.register(modBus);
        modBus.addListener(BeyondTheBeltContent::registerCapabilities);
        modBus.addListener(BeyondTheBeltContent::addToCreateTab);
        modBus.addListener(QuantumNetworkManager::registerTicketController);
    }

    /**
     * Prefixes a path with the mod id, so id("block/beeport_left") gives
     * create_btb:block/beeport_left.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
