/*
 * Declares every registry entry in the create_btb namespace: blocks, their items, fluid container
 * items, a fluid data component, block entity types, package port target types and a creative tab.
 * Each entry is a static deferred holder whose supplier runs only when the game fills that
 * registry. Item and block entity suppliers call get() on block holders, which relies on blocks
 * being registered before items and block entities. register must run against the mod event bus
 * first. registerCapabilities and addToCreateTab read the resolved holders once registration is
 * complete.
 */
package com.lorvavex.create_btb.content;

import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.logistics.packagePort.PackagePortTargetType;
import com.lorvavex.create_btb.content.buoy.BuoyBlock;
import com.lorvavex.create_btb.content.buoy.BuoyBlockEntity;
import com.lorvavex.create_btb.content.buoy.BuoyBlockItem;
import com.lorvavex.create_btb.content.fluid.FluidContainerItem;
import com.lorvavex.create_btb.content.fluid.FluidPackagerBlock;
import com.lorvavex.create_btb.content.fluid.FluidPackagerBlockEntity;
import com.lorvavex.create_btb.content.port.BeeportBlock;
import com.lorvavex.create_btb.content.port.BeeportBlockEntity;
import com.lorvavex.create_btb.content.port.BuoyPackagePortTarget;
import com.lorvavex.create_btb.content.port.CellTowerPackagePortTarget;
import com.lorvavex.create_btb.content.port.PufferportBlock;
import com.lorvavex.create_btb.content.port.PufferportBlockEntity;
import com.lorvavex.create_btb.content.port.QuantumPortBlock;
import com.lorvavex.create_btb.content.port.QuantumPortBlockEntity;
import com.lorvavex.create_btb.content.quantum.QuantumPortalBlock;
import com.lorvavex.create_btb.content.quantum.QuantumPortalBlockEntity;
import com.lorvavex.create_btb.content.quantum.QuantumPortalBlockItem;
import com.lorvavex.create_btb.content.quantum.QuantumPortalPackagePortTarget;
import com.lorvavex.create_btb.content.tower.CellTowerBlock;
import com.lorvavex.create_btb.content.tower.CellTowerBlockEntity;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.fluids.capability.templates.FluidHandlerItemStack;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state and cannot be instantiated. Loading the class builds the holders, but no
 * block, item or type object exists until its registry event fires.
 */
public final class BeyondTheBeltContent {
    /**
     * All six registers share the "create_btb" namespace. The same path, such as "pufferport", can
     * appear in the block, item and block entity registers without clashing, because each register
     * is a separate registry.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("create_btb");

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("create_btb");

    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "create_btb");

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_btb");

    /**
     * Entries go into Create's own registry of package port target types, keyed by
     * CreateRegistries, not a vanilla registry.
     */
    public static final DeferredRegister<PackagePortTargetType> PACKAGE_TARGET_TYPES =
            DeferredRegister.create(CreateRegistries.PACKAGE_PORT_TARGET_TYPE, "create_btb");

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "create_btb");

    /**
     * strength(2.0F) sets both hardness and blast resistance to 2.0. noOcclusion stops the block
     * from hiding neighbouring faces or blocking light like a full cube.
     */
    public static final DeferredBlock<PufferportBlock> PUFFERPORT = BLOCKS.register(
            "pufferport",
            () -> new PufferportBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_BLUE)
                            .strength(2.0F)
                            .sound(SoundType.WOOD)
                            .noOcclusion()
            )
    );

    /**
     * The light lambda ignores its state argument, so every buoy block state emits level 12.
     */
    public static final DeferredBlock<BuoyBlock> BUOY = BLOCKS.register(
            "buoy",
            () -> new BuoyBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_ORANGE)
                            .strength(0.8F)
                            .sound(SoundType.COPPER)
                            .lightLevel(state -> 12)
                            .noOcclusion()
            )
    );

    public static final DeferredBlock<BeeportBlock> BEEPORT = BLOCKS.register(
            "beeport",
            () -> new BeeportBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_YELLOW)
                            .strength(2.0F)
                            .sound(SoundType.WOOD)
                            .noOcclusion()
            )
    );

    /**
     * As with the buoy, the light level is fixed at 8 for every state.
     */
    public static final DeferredBlock<CellTowerBlock> CELL_TOWER = BLOCKS.register(
            "cell_tower",
            () -> new CellTowerBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(2.5F)
                            .sound(SoundType.METAL)
                            .lightLevel(state -> 8)
                            .noOcclusion()
            )
    );

    /**
     * requiresCorrectToolForDrops makes the block drop nothing when broken without a suitable
     * tool. The isRedstoneConductor predicate returns false for every position, so the block never
     * counts as conducting redstone.
     */
    public static final DeferredBlock<FluidPackagerBlock> FLUID_PACKAGER = BLOCKS.register(
            "fluid_packager",
            () -> new FluidPackagerBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_BLUE)
                            .strength(3.0F)
                            .sound(SoundType.NETHERITE_BLOCK)
                            .requiresCorrectToolForDrops()
                            .isRedstoneConductor((state, level, pos) -> false)
                            .noOcclusion()
            )
    );

    public static final DeferredBlock<QuantumPortBlock> QUANTUM_PORT = BLOCKS.register(
            "quantum_port",
            () -> new QuantumPortBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_LIGHT_BLUE)
                            .strength(2.0F)
                            .sound(SoundType.WOOD)
                            .noOcclusion()
            )
    );

    /**
     * This block is the hardest here at 4.0, needs the correct tool to drop, and emits a fixed
     * light level of 11.
     */
    public static final DeferredBlock<QuantumPortalBlock> QUANTUM_PORTAL = BLOCKS.register(
            "quantum_portal",
            () -> new QuantumPortalBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_BLUE)
                            .strength(4.0F)
                            .sound(SoundType.NETHERITE_BLOCK)
                            .requiresCorrectToolForDrops()
                            .lightLevel(state -> 11)
                            .noOcclusion()
            )
    );

    /**
     * Each block item reuses its block's path, so the item id matches the block id.
     * PUFFERPORT.get() runs inside the supplier, after the block registry is filled; calling it
     * while this field is initialised would fail.
     */
    public static final DeferredItem<BlockItem> PUFFERPORT_ITEM = ITEMS.register(
            "pufferport",
            () -> new BlockItem(PUFFERPORT.get(), new Item.Properties())
    );

    /**
     * Buoy and quantum portal use their own BlockItem subclasses; the other blocks use a plain
     * BlockItem.
     */
    public static final DeferredItem<BuoyBlockItem> BUOY_ITEM = ITEMS.register(
            "buoy",
            () -> new BuoyBlockItem(BUOY.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> BEEPORT_ITEM = ITEMS.register(
            "beeport",
            () -> new BlockItem(BEEPORT.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> CELL_TOWER_ITEM = ITEMS.register(
            "cell_tower",
            () -> new BlockItem(CELL_TOWER.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> FLUID_PACKAGER_ITEM = ITEMS.register(
            "fluid_packager",
            () -> new BlockItem(FLUID_PACKAGER.get(), new Item.Properties())
    );

    public static final DeferredItem<BlockItem> QUANTUM_PORT_ITEM = ITEMS.register(
            "quantum_port",
            () -> new BlockItem(QUANTUM_PORT.get(), new Item.Properties())
    );

    public static final DeferredItem<QuantumPortalBlockItem> QUANTUM_PORTAL_ITEM = ITEMS.register(
            "quantum_portal",
            () -> new QuantumPortalBlockItem(QUANTUM_PORTAL.get(), new Item.Properties())
    );

    /**
     * The four container items differ only in the style constant passed in. Every one gets the
     * same fluid capacity through the item capability registered below.
     */
    public static final DeferredItem<FluidContainerItem> FLUID_CONTAINER_12X12 = ITEMS.register(
            "fluid_container_12x12",
            () -> new FluidContainerItem(new Item.Properties(), FluidContainerItem.STYLE_12X12)
    );
    public static final DeferredItem<FluidContainerItem> FLUID_CONTAINER_10X12 = ITEMS.register(
            "fluid_container_10x12",
            () -> new FluidContainerItem(new Item.Properties(), FluidContainerItem.STYLE_10X12)
    );
    public static final DeferredItem<FluidContainerItem> FLUID_CONTAINER_10X8 = ITEMS.register(
            "fluid_container_10x8",
            () -> new FluidContainerItem(new Item.Properties(), FluidContainerItem.STYLE_10X8)
    );
    public static final DeferredItem<FluidContainerItem> FLUID_CONTAINER_12X10 = ITEMS.register(
            "fluid_container_12x10",
            () -> new FluidContainerItem(new Item.Properties(), FluidContainerItem.STYLE_12X10)
    );
    /**
     * Both creative tab fillers iterate this list, so its order sets the order the containers
     * appear in. A new variant must be added here and also to the explicit item list in
     * registerCapabilities.
     */
    public static final List<DeferredItem<FluidContainerItem>> FLUID_CONTAINERS = List.of(
            FLUID_CONTAINER_12X12, FLUID_CONTAINER_10X12, FLUID_CONTAINER_10X8, FLUID_CONTAINER_12X10);

    /**
     * A component type holding a SimpleFluidContent. The persistent codec saves the value with the
     * item stack. The stream codec sends it to clients, so the stored fluid is visible client
     * side.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SimpleFluidContent>> FLUID_CONTENT =
            DATA_COMPONENTS.registerComponentType("fluid_content",
                    builder -> builder
                            .persistent(SimpleFluidContent.CODEC)
                            .networkSynchronized(SimpleFluidContent.STREAM_CODEC)
            );

    /**
     * The null passed to build means no data-fixer type is attached. The type accepts only the
     * PUFFERPORT block, so a PufferportBlockEntity is valid only at that block.
     */
    public static final Supplier<BlockEntityType<PufferportBlockEntity>> PUFFERPORT_BE = BLOCK_ENTITIES.register(
            "pufferport",
            () -> BlockEntityType.Builder.of(PufferportBlockEntity::new, PUFFERPORT.get()).build(null)
    );

    public static final Supplier<BlockEntityType<BuoyBlockEntity>> BUOY_BE = BLOCK_ENTITIES.register(
            "buoy",
            () -> BlockEntityType.Builder.of(BuoyBlockEntity::new, BUOY.get()).build(null)
    );

    public static final Supplier<BlockEntityType<BeeportBlockEntity>> BEEPORT_BE = BLOCK_ENTITIES.register(
            "beeport",
            () -> BlockEntityType.Builder.of(BeeportBlockEntity::new, BEEPORT.get()).build(null)
    );

    public static final Supplier<BlockEntityType<CellTowerBlockEntity>> CELL_TOWER_BE = BLOCK_ENTITIES.register(
            "cell_tower",
            () -> BlockEntityType.Builder.of(CellTowerBlockEntity::new, CELL_TOWER.get()).build(null)
    );

    public static final Supplier<BlockEntityType<FluidPackagerBlockEntity>> FLUID_PACKAGER_BE = BLOCK_ENTITIES.register(
            "fluid_packager",
            () -> BlockEntityType.Builder.of(FluidPackagerBlockEntity::new, FLUID_PACKAGER.get()).build(null)
    );

    public static final Supplier<BlockEntityType<QuantumPortBlockEntity>> QUANTUM_PORT_BE = BLOCK_ENTITIES.register(
            "quantum_port",
            () -> BlockEntityType.Builder.of(QuantumPortBlockEntity::new, QUANTUM_PORT.get()).build(null)
    );

    /**
     * The quantum portal block entity type, like each above, is bound to exactly one block.
     */
    public static final Supplier<BlockEntityType<QuantumPortalBlockEntity>> QUANTUM_PORTAL_BE = BLOCK_ENTITIES.register(
            "quantum_portal",
            () -> BlockEntityType.Builder.of(QuantumPortalBlockEntity::new, QUANTUM_PORTAL.get()).build(null)
    );

    /**
     * Each target type is built by its nested Type constructor. Its registry path, such as "buoy",
     * becomes the id under which Create stores and looks up that kind of package port target.
     */
    public static final DeferredHolder<PackagePortTargetType, PackagePortTargetType> BUOY_TARGET_TYPE =
            PACKAGE_TARGET_TYPES.register("buoy", BuoyPackagePortTarget.Type::new);

    public static final DeferredHolder<PackagePortTargetType, PackagePortTargetType> CELL_TOWER_TARGET_TYPE =
            PACKAGE_TARGET_TYPES.register("cell_tower", CellTowerPackagePortTarget.Type::new);

    public static final DeferredHolder<PackagePortTargetType, PackagePortTargetType> QUANTUM_PORTAL_TARGET_TYPE =
            PACKAGE_TARGET_TYPES.register("quantum_portal", QuantumPortalPackagePortTarget.Type::new);

    /**
     * The icon supplier is lazy, so PUFFERPORT_ITEM is resolved only when the tab is drawn, after
     * items exist.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB = TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.create_btb"))
                    .icon(() -> PUFFERPORT_ITEM.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Items are added in this order, with the fluid packager after both
                        // quantum blocks and the fluid containers last in list order.
                        output.accept(PUFFERPORT_ITEM.get());
                        output.accept(BUOY_ITEM.get());
                        output.accept(BEEPORT_ITEM.get());
                        output.accept(CELL_TOWER_ITEM.get());
                        output.accept(QUANTUM_PORT_ITEM.get());
                        output.accept(QUANTUM_PORTAL_ITEM.get());
                        output.accept(FLUID_PACKAGER_ITEM.get());
                        for (DeferredItem<FluidContainerItem> variant : FLUID_CONTAINERS) {
                            output.accept(variant.get());
                        }
                    })
                    .build()
    );

    /**
     * Private and empty, so the class is only a static namespace.
     */
    private BeyondTheBeltContent() {
    }

    /**
     * Each deferred register must be attached to the mod event bus before registry events fire; a
     * register left out here would leave its holders unresolved and get() on them would throw. The
     * order of these calls does not change the order in which registries are filled.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        DATA_COMPONENTS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        PACKAGE_TARGET_TYPES.register(bus);
        TABS.register(bus);
    }

    /**
     * Runs after registration, so each get() here returns a built type. The item handler lambdas
     * ignore the side, including a null side, so every face exposes the same inventory.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, PUFFERPORT_BE.get(),
                (be, side) -> be.getAutomationInventory());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BEEPORT_BE.get(),
                (be, side) -> be.getAutomationInventory());
        // The fluid packager exposes its inventory field directly rather than through an
        // automation accessor.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, FLUID_PACKAGER_BE.get(),
                (be, side) -> be.inventory);
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, QUANTUM_PORT_BE.get(),
                (be, side) -> be.getAutomationInventory());
        // The fluid handler is chosen per side: exposesFluidTo(side) decides, and returning null
        // means no fluid handler on that face. For example, a pipe on a face the packager rejects
        // finds no tank there.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, FLUID_PACKAGER_BE.get(),
                (be, side) -> be.exposesFluidTo(side) ? be.getTank() : null);
        // Each query builds a new FluidHandlerItemStack over the given stack. The fluid lives in
        // the stack's FLUID_CONTENT component, so separate wrappers on one stack see the same
        // contents, capped at FluidContainerItem.CAPACITY. The second lambda argument is unused.
        event.registerItem(
                Capabilities.FluidHandler.ITEM,
                (stack, ignored) -> new FluidHandlerItemStack(FLUID_CONTENT, stack, FluidContainerItem.CAPACITY),
                FLUID_CONTAINER_12X12.get(), FLUID_CONTAINER_10X12.get(),
                FLUID_CONTAINER_10X8.get(), FLUID_CONTAINER_12X10.get()
        );
    }

    /**
     * The event fires once for every creative tab, so the tab key check keeps these items out of
     * every tab but Create's base tab.
     */
    public static void addToCreateTab(BuildCreativeModeTabContentsEvent event) {
        // Compares the event's tab key with the key of Create's base tab by reference, returning
        // early for any other tab.
        if (event.getTabKey() != AllCreativeModeTabs.BASE_CREATIVE_TAB.getKey()) {
            return;
        }

        // This order puts the fluid packager before the two quantum blocks, unlike this mod's own
        // tab.
        event.accept(PUFFERPORT_ITEM.get());
        event.accept(BUOY_ITEM.get());
        event.accept(BEEPORT_ITEM.get());
        event.accept(CELL_TOWER_ITEM.get());
        event.accept(FLUID_PACKAGER_ITEM.get());
        event.accept(QUANTUM_PORT_ITEM.get());
        event.accept(QUANTUM_PORTAL_ITEM.get());
        // The fluid containers follow in FLUID_CONTAINERS order, the same as in the mod's own tab.
        for (DeferredItem<FluidContainerItem> variant : FLUID_CONTAINERS) {
            event.accept(variant.get());
        }
    }
}
