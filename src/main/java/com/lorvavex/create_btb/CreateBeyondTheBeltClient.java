/*
 * Client-only entry point, constructed alongside the common one. The constructor exposes
 * NeoForge's generic configuration screen, fills the partial model tables and Create's package
 * model maps, adds the ponder plugin and hooks two mod-bus listeners. onClientSetup later sets
 * block render layers and attaches Create-style tooltips to the mod's items. registerRenderers
 * binds each block entity type to the renderer that draws its animated parts.
 */
package com.lorvavex.create_btb;

import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;
import com.lorvavex.create_btb.client.BeeportRenderer;
import com.lorvavex.create_btb.client.BeyondTheBeltPartialModels;
import com.lorvavex.create_btb.client.FluidPackagerRenderer;
import com.lorvavex.create_btb.client.PufferportRenderer;
import com.lorvavex.create_btb.client.QuantumPortRenderer;
import com.lorvavex.create_btb.client.QuantumPortalRenderer;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.fluid.FluidContainerItem;
import com.lorvavex.create_btb.ponder.BeyondTheBeltPonderPlugin;

import net.createmod.catnip.lang.FontHelper;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * dist = Dist.CLIENT means this class is never constructed on a dedicated server, so the client
 * renderer classes it references are not loaded there.
 */
@Mod(value = CreateBeyondTheBelt.MODID, dist = Dist.CLIENT)
public final class CreateBeyondTheBeltClient {
    public CreateBeyondTheBeltClient(IEventBus modBus, ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Runs during mod construction, so the fluid container entries are already in Create's
        // package model maps before any package is rendered.
        BeyondTheBeltPartialModels.init();
        PonderIndex.addPlugin(new BeyondTheBeltPonderPlugin());
        modBus.addListener(CreateBeyondTheBeltClient::onClientSetup);
        modBus.addListener(CreateBeyondTheBeltClient::registerRenderers);
    }

    static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the body on the main thread rather than on the parallel setup worker,
        // so these writes to shared registries do not run concurrently with other mods' setup.
        event.enqueueWork(() -> {
            // The cell tower uses plain cutout. The packager and port use cutoutMipped. The portal
            // is translucent so its semi-transparent pixels blend with what is behind them.
            ItemBlockRenderTypes.setRenderLayer(BeyondTheBeltContent.CELL_TOWER.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(BeyondTheBeltContent.FLUID_PACKAGER.get(), RenderType.cutoutMipped());
            ItemBlockRenderTypes.setRenderLayer(BeyondTheBeltContent.QUANTUM_PORT.get(), RenderType.cutoutMipped());
            ItemBlockRenderTypes.setRenderLayer(BeyondTheBeltContent.QUANTUM_PORTAL.get(), RenderType.translucent());
            // Each registration makes the item's tooltip show Create's item description, styled
            // with the standard Create palette; the same item serves as both the registry key and
            // the description source.
            TooltipModifier.REGISTRY.register(BeyondTheBeltContent.PUFFERPORT_ITEM.get(), new ItemDescription.Modifier(BeyondTheBeltContent.PUFFERPORT_ITEM.get(), FontHelper.Palette.STANDARD_CREATE));
            TooltipModifier.REGISTRY.register(BeyondTheBeltContent.BUOY_ITEM.get(), new ItemDescription.Modifier(BeyondTheBeltContent.BUOY_ITEM.get(), FontHelper.Palette.STANDARD_CREATE));
            TooltipModifier.REGISTRY.register(BeyondTheBeltContent.BEEPORT_ITEM.get(), new ItemDescription.Modifier(BeyondTheBeltContent.BEEPORT_ITEM.get(), FontHelper.Palette.STANDARD_CREATE));
            TooltipModifier.REGISTRY.register(BeyondTheBeltContent.CELL_TOWER_ITEM.get(), new ItemDescription.Modifier(BeyondTheBeltContent.CELL_TOWER_ITEM.get(), FontHelper.Palette.STANDARD_CREATE));
            TooltipModifier.REGISTRY.register(BeyondTheBeltContent.FLUID_PACKAGER_ITEM.get(), new ItemDescription.Modifier(BeyondTheBeltContent.FLUID_PACKAGER_ITEM.get(), FontHelper.Palette.STANDARD_CREATE));
            TooltipModifier.REGISTRY.register(BeyondTheBeltContent.QUANTUM_PORT_ITEM.get(), new ItemDescription.Modifier(BeyondTheBeltContent.QUANTUM_PORT_ITEM.get(), FontHelper.Palette.STANDARD_CREATE));
            TooltipModifier.REGISTRY.register(BeyondTheBeltContent.QUANTUM_PORTAL_ITEM.get(), new ItemDescription.Modifier(BeyondTheBeltContent.QUANTUM_PORTAL_ITEM.get(), FontHelper.Palette.STANDARD_CREATE));
            // Every entry in FLUID_CONTAINERS gets the same tooltip modifier, so adding a variant
            // to that list is enough to give it one.
            for (DeferredItem<FluidContainerItem> variant : BeyondTheBeltContent.FLUID_CONTAINERS) {
                TooltipModifier.REGISTRY.register(variant.get(), new ItemDescription.Modifier(variant.get(), FontHelper.Palette.STANDARD_CREATE));
            }
        });
    }

    /**
     * Each block entity type is mapped to a renderer constructor; the method reference is called
     * with the provider context when renderers are built.
     */
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(BeyondTheBeltContent.PUFFERPORT_BE.get(), PufferportRenderer::new);
        event.registerBlockEntityRenderer(BeyondTheBeltContent.BEEPORT_BE.get(), BeeportRenderer::new);
        event.registerBlockEntityRenderer(BeyondTheBeltContent.FLUID_PACKAGER_BE.get(), FluidPackagerRenderer::new);
        event.registerBlockEntityRenderer(BeyondTheBeltContent.QUANTUM_PORT_BE.get(), QuantumPortRenderer::new);
        event.registerBlockEntityRenderer(BeyondTheBeltContent.QUANTUM_PORTAL_BE.get(), QuantumPortalRenderer::new);
    }
}
