/*
 * Registers Ponder tutorial scenes for the mod's items through Create's Ponder library.
 * registerScenes binds each item's registry id to a scene-building method, and several items share
 * one method, so pondering any of them opens the same tutorial.
 */
package com.lorvavex.create_btb.ponder;

import com.lorvavex.create_btb.CreateBeyondTheBelt;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.fluid.FluidContainerItem;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredItem;

public final class BeyondTheBeltPonderPlugin implements PonderPlugin {
    @Override
    public String getModId() {
        return "create_btb";
    }

    /**
     * Ponder calls this with its registration helper. Item ids are read from the built-in item
     * registry, so the items must already be registered when it runs.
     */
    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Every scene is built on the shared water_routing structure
        ResourceLocation waterRouting = CreateBeyondTheBelt.id("water_routing");
        // The pufferport and the buoy both open the water routing scene.
        helper.addStoryBoard(
                BuiltInRegistries.ITEM.getKey(BeyondTheBeltContent.PUFFERPORT_ITEM.get()),
                waterRouting,
                BeyondTheBeltPonderScenes::waterRouting
        );
        helper.addStoryBoard(
                BuiltInRegistries.ITEM.getKey(BeyondTheBeltContent.BUOY_ITEM.get()),
                waterRouting,
                BeyondTheBeltPonderScenes::waterRouting
        );

        // The beeport and the cell tower share the air routing scene.
        helper.addStoryBoard(
                BuiltInRegistries.ITEM.getKey(BeyondTheBeltContent.BEEPORT_ITEM.get()),
                waterRouting,
                BeyondTheBeltPonderScenes::airRouting
        );
        helper.addStoryBoard(
                BuiltInRegistries.ITEM.getKey(BeyondTheBeltContent.CELL_TOWER_ITEM.get()),
                waterRouting,
                BeyondTheBeltPonderScenes::airRouting
        );

        helper.addStoryBoard(
                BuiltInRegistries.ITEM.getKey(BeyondTheBeltContent.FLUID_PACKAGER_ITEM.get()),
                waterRouting,
                BeyondTheBeltPonderScenes::fluidPackaging
        );
        // Each fluid container gets its own binding to the packaging scene. Adding an entry to
        // FLUID_CONTAINERS makes it ponderable with no change here, and an empty list adds
        // nothing.
        for (DeferredItem<FluidContainerItem> container : BeyondTheBeltContent.FLUID_CONTAINERS) {
            helper.addStoryBoard(
                    BuiltInRegistries.ITEM.getKey(container.get()),
                    waterRouting,
                    BeyondTheBeltPonderScenes::fluidPackaging
            );
        }

        // The quantum port and the quantum portal both lead to the quantum transport scene.
        helper.addStoryBoard(
                BuiltInRegistries.ITEM.getKey(BeyondTheBeltContent.QUANTUM_PORT_ITEM.get()),
                waterRouting,
                BeyondTheBeltPonderScenes::quantumTransport
        );
        helper.addStoryBoard(
                BuiltInRegistries.ITEM.getKey(BeyondTheBeltContent.QUANTUM_PORTAL_ITEM.get()),
                waterRouting,
                BeyondTheBeltPonderScenes::quantumTransport
        );
    }

}
