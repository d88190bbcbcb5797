/*
 * Checks what the mod has registered once TestHost's loader has loaded it: blocks, items, block
 * entity types, package port targets, the fluid data component, creative tab contents, capability
 * bindings and chunk-ticket controllers. Two helpers turn registry keys into sorted paths in the
 * create_btb namespace and item stacks into ordered full ids. Each check is therefore a plain list
 * comparison that fails on any missing or extra entry, and on wrong order for tab contents.
 */
package com.lorvavex.create_btb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInModLoader;
import net.neoforged.neoforge.capabilities.CapabilityProviders;

import org.junit.jupiter.api.Test;

/** Job 1: what the mod registers when the loader loads it. */
class LoadTest {
    private static final StandInModLoader LOADER = TestHost.LOADER;

    /**
     * Sorting makes the comparison independent of registration order, and filtering on the
     * namespace drops other mods' entries.
     */
    private static List<String> ids(net.minecraft.core.Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("create_btb"))
                .map(ResourceLocation::getPath).sorted().collect(Collectors.toList());
    }

    /**
     * Keeps stack order and full namespaced ids, so tab contents are compared in the order they
     * appear.
     */
    private static List<String> itemIds(List<ItemStack> stacks) {
        return stacks.stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList();
    }

    @Test
    void registersEveryEntryTabCapabilityAndTicketController() {
        var loader = LOADER;
        assertEquals(List.of("beeport", "buoy", "cell_tower", "fluid_packager", "pufferport", "quantum_port", "quantum_portal"),
                ids(BuiltInRegistries.BLOCK));
        // Eleven items matches the seven block ids plus the four fluid containers listed in the
        // tab checks below.
        assertEquals(11, ids(BuiltInRegistries.ITEM).size());
        assertEquals(List.of("beeport", "buoy", "cell_tower", "fluid_packager", "pufferport", "quantum_port", "quantum_portal"),
                ids(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        // Each mod block entity type must be valid on exactly one block: the block with the same
        // id.
        BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet().stream().filter(id -> id.getNamespace().equals("create_btb"))
                .forEach(id -> assertEquals(java.util.Set.of(BuiltInRegistries.BLOCK.get(id)),
                        BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id).getValidBlocks()));
        assertEquals(List.of("buoy", "cell_tower", "quantum_portal"), ids(CreateBuiltInRegistries.PACKAGE_PORT_TARGET_TYPE));
        assertSame(BeyondTheBeltContent.FLUID_CONTENT.get(),
                BuiltInRegistries.DATA_COMPONENT_TYPE.get(BeyondTheBeltContent.FLUID_CONTENT.getId()));

        // In both tab lists the four containers come after the blocks. The block lists differ in
        // where fluid_packager sits: last in the mod's own tab, after cell_tower in Create's base
        // tab.
        List<String> containers = List.of("create_btb:fluid_container_12x12", "create_btb:fluid_container_10x12",
                "create_btb:fluid_container_10x8", "create_btb:fluid_container_12x10");
        List<String> ownTab = new java.util.ArrayList<>(List.of("create_btb:pufferport", "create_btb:buoy",
                "create_btb:beeport", "create_btb:cell_tower", "create_btb:quantum_port", "create_btb:quantum_portal",
                "create_btb:fluid_packager"));
        ownTab.addAll(containers);
        assertEquals(ownTab, itemIds(loader.creativeTabContents().get(BeyondTheBeltContent.MAIN_TAB.getKey())));
        List<String> createTab = new java.util.ArrayList<>(List.of("create_btb:pufferport", "create_btb:buoy",
                "create_btb:beeport", "create_btb:cell_tower", "create_btb:fluid_packager", "create_btb:quantum_port",
                "create_btb:quantum_portal"));
        createTab.addAll(containers);
        // For every tab that received event entries, mod items may appear only in Create's base
        // tab, in exactly the createTab order; every other tab must get none.
        loader.creativeTabEventEntries().forEach((tab, entries) -> assertEquals(
                tab == AllCreativeModeTabs.BASE_CREATIVE_TAB.getKey() ? createTab : List.of(),
                itemIds(entries).stream().filter(id -> id.startsWith("create_btb:")).toList(), tab.toString()));
        // Without this check, the loop above would pass even if the base tab received no entries
        // at all.
        assertTrue(loader.creativeTabEventEntries().containsKey(AllCreativeModeTabs.BASE_CREATIVE_TAB.getKey()));

        // Four item-handler bindings and one fluid binding on blocks; the fluid item capability on four containers.
        assertEquals(5, CapabilityProviders.getBlockEntityBindings().stream()
                .filter(b -> BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(b.type()).getNamespace().equals("create_btb")).count());
        // Four item bindings match the four fluid container items.
        assertEquals(4, CapabilityProviders.getItemBindings().stream()
                .filter(b -> BuiltInRegistries.ITEM.getKey(b.item()).getNamespace().equals("create_btb")).count());
        // There is exactly one ticket controller, which QuantumTest reads by index 0.
        assertEquals(List.of("create_btb:quantum_portals"),
                loader.ticketControllers().stream().map(c -> c.id().toString()).toList());
    }
}
