/*
 * Compiles and plays the Ponder scene for each create_btb item, ticking each one up to 3000 times
 * until it finishes, and records which scene each item got. Afterwards it inspects the final
 * worlds of three scenes: the destination beeport's anticipation during the air routing scene, the
 * package left in a pufferport, and the fluid left in a tank.
 */
package com.lorvavex.create_btb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvavex.create_btb.content.port.BeeportBlockEntity;
import com.lorvavex.create_btb.content.port.PufferportBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.logistics.box.PackageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;

import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.fml.loading.StandInModLoader;

import org.junit.jupiter.api.Test;

/** Job 17: each item's Ponder scene, registered on the client load and played to its end. */
class PonderTest {
    private static final StandInModLoader LOADER = TestHost.LOADER;

    @Test
    void eachItemHasItsSceneAndEveryScenePlaysToItsEnd() {
        // TreeMap orders entries by item path, so its toString can be compared with one fixed
        // string.
        Map<String, String> sceneOf = new TreeMap<>();
        // Several items share a scene. For each scene id, this map keeps the last instance played,
        // and that instance's world is inspected after the loop.
        Map<String, PonderScene> played = new HashMap<>();
        // The highest anticipation seen at the destination beeport over every tick of both air
        // routing runs. It stays 0 if that block is never a beeport.
        float destinationBeeportAnticipation = 0;
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (!id.getNamespace().equals("create_btb"))
                continue;
            // Only the first compiled scene for each item is played.
            List<PonderScene> scenes = PonderIndex.compile(id);
            assertFalse(scenes.isEmpty(), id.toString());
            PonderScene scene = scenes.get(0);
            scene.begin();
            // The 3000-tick cap ends a scene that never finishes; the assertion below then fails
            // and names the scene id.
            for (int tick = 0; tick < 3000 && !scene.isFinished(); tick++) {
                scene.tick();
                // Sampled on every tick, because a single end-of-scene reading could miss an
                // anticipation that rose and fell earlier.
                if (scene.getId().equals("air_package_routing")
                        && scene.getWorld().getBlockEntity(new BlockPos(8, 2, 9)) instanceof BeeportBlockEntity beeport)
                    destinationBeeportAnticipation = Math.max(destinationBeeportAnticipation, beeport.anticipationProgress.getValue());
            }
            assertTrue(scene.isFinished(), scene.getId());
            sceneOf.put(id.getPath(), scene.getId());
            played.put(scene.getId(), scene);
        }
        assertEquals("{beeport=air_package_routing, buoy=water_package_routing, cell_tower=air_package_routing, "
                + "fluid_container_10x12=fluid_packaging, fluid_container_10x8=fluid_packaging, "
                + "fluid_container_12x10=fluid_packaging, fluid_container_12x12=fluid_packaging, "
                + "fluid_packager=fluid_packaging, pufferport=water_package_routing, "
                + "quantum_port=quantum_transport, quantum_portal=quantum_transport}", sceneOf.toString());

        // The drone routing scene's destination beeport opens in anticipation before the catch.
        assertTrue(destinationBeeportAnticipation > 0);

        // The pufferport at (8, 3, 9) in the water routing scene must end holding exactly one
        // package, addressed "Harbour".
        var port = (PufferportBlockEntity) played.get("water_package_routing").getWorld().getBlockEntity(new BlockPos(8, 3, 9));
        List<ItemStack> held = IntStream.range(0, port.inventory.getSlots())
                .mapToObj(port.inventory::getStackInSlot).filter(stack -> !stack.isEmpty()).toList();
        assertEquals(1, held.size());
        assertEquals("Harbour", PackageItem.getAddress(held.get(0)));

        // The tank at (9, 1, 4) in the fluid scene must end with 2000 mB of water.
        var tank = (FluidTankBlockEntity) played.get("fluid_packaging").getWorld().getBlockEntity(new BlockPos(9, 1, 4));
        FluidStack fluid = tank.getTankInventory().getFluid();
        assertEquals(2000, fluid.getAmount());
        assertSame(Fluids.WATER, fluid.getFluid());
    }
}
