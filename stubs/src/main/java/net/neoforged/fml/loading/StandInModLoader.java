// Stand-in for FML's mod loader: reads neoforge.mods.toml, constructs the @Mod classes, registers @EventBusSubscriber classes, fires the mod-bus events in order.
package net.neoforged.fml.loading;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.simibubi.create.Create;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.CapabilityProviders;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class StandInModLoader {
    /** Game-bus subscribers of the previous load in this JVM, unregistered when loading again. */
    private static final List<Class<?>> gameBusSubscribers = new ArrayList<>();

    private final Dist dist;
    private final ClassLoader classLoader;
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final List<Class<?>> modClasses = new ArrayList<>();
    private final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents = new LinkedHashMap<>();
    private final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabEventEntries = new LinkedHashMap<>();
    private final List<TicketController> ticketControllers = new ArrayList<>();
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();

    private StandInModLoader(Dist dist) {
        this.dist = dist;
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        this.classLoader = context != null ? context : StandInModLoader.class.getClassLoader();
    }

    /** Loads the mods on the class path as the given side (Dist.CLIENT or Dist.DEDICATED_SERVER). */
    public static synchronized StandInModLoader load(Dist dist) {
        StandInModLoader loader = new StandInModLoader(dist);
        try {
            loader.run();
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        return loader;
    }

    private void run() throws Exception {
        // Create has no mods.toml here: it gets its container first, as the dependency it is, and is constructed on it.
        ModContainer create = new ModContainer(Create.ID, BusBuilder.builder().markerType(IModBusEvent.class).build());
        containers.put(Create.ID, create);
        new Create(create.getEventBus(), create);
        List<String> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        for (URL url : Collections.list(classLoader.getResources("META-INF/neoforge.mods.toml"))) {
            for (Map<String, String> mod : StandInModsToml.tables(read(url), "mods"))
                containers.put(mod.get("modId"), new ModContainer(mod.get("modId"), BusBuilder.builder().markerType(IModBusEvent.class).build()));
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar"))
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException open) {
                }
            try (var files = Files.walk(Path.of(uri).getParent().getParent())) {
                for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList())
                    scan(Files.readAllBytes(file), mods, subscribers);
            }
        }
        loadLanguage();
        constructMods(mods);
        registerSubscribers(subscribers);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY)
            post(new RegisterEvent(registry));
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        // Only the empty and water buckets get the bucket fluid handler here; NeoForge registers
        // it for the lava bucket too.
        capabilities.registerItem(Capabilities.FluidHandler.ITEM, (stack, c) -> new FluidBucketWrapper(stack), Items.BUCKET, Items.WATER_BUCKET);
        CapabilityProviders.install(post(capabilities));
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> entry : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            CreativeModeTab tab = entry.getValue();
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            // The event is posted after the tab is built and its entries are kept apart, so
            // tab.getDisplayItems() lacks them; NeoForge fires this event while the tab builds its
            // contents, and the additions land in its display items.
            List<ItemStack> entries = post(new BuildCreativeModeTabContentsEvent(entry.getKey())).getEntries();
            List<ItemStack> contents = new ArrayList<>(tab.getDisplayItems());
            contents.addAll(entries);
            tabEventEntries.put(entry.getKey(), List.copyOf(entries));
            tabContents.put(entry.getKey(), List.copyOf(contents));
        }
        ticketControllers.addAll(post(new RegisterTicketControllersEvent()).getControllers());
        // FML also posts FMLCommonSetupEvent before client setup, and InterModEnqueueEvent,
        // InterModProcessEvent and FMLLoadCompleteEvent after it; none of them is posted here.
        if (dist.isClient()) {
            post(new FMLClientSetupEvent()).runEnqueuedWork();
            net.createmod.ponder.foundation.PonderIndex.registerAll(); // Ponder's own client setup
            blockEntityRenderers.putAll(post(new EntityRenderersEvent.RegisterRenderers()).getBlockEntityRenderers());
        }
    }

    /** The game's language: every mod's assets/<modid>/lang/en_us.json, a flat map of strings. */
    private void loadLanguage() throws Exception {
        Map<String, String> table = new LinkedHashMap<>();
        // Entries are matched by a regex, not parsed as JSON, so escapes such as \n stay as
        // written and a value with an escaped quote is cut short at that quote; Minecraft parses
        // the file as JSON.
        Matcher entry = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"([^\"]*)\"").matcher("");
        for (String modId : containers.keySet())
            for (URL url : Collections.list(classLoader.getResources("assets/" + modId + "/lang/en_us.json")))
                for (entry.reset(read(url)); entry.find(); )
                    table.put(entry.group(1), entry.group(2));
        TranslatableContents.setLanguage(table);
    }

    private static String read(URL url) throws Exception {
        try (var in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Reads a class file's runtime annotations without loading the class (as FML's scan does). */
    private static void scan(byte[] bytes, List<String> mods, List<String> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals("Lnet/neoforged/fml/common/Mod;"))
                    mods.add(name);
                else if (descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;"))
                    subscribers.add(name);
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private void constructMods(List<String> names) throws Exception {
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            Class<?> type = Class.forName(name, false, classLoader);
            if (Arrays.asList(type.getAnnotation(Mod.class).dist()).contains(dist))
                found.add(type);
        }
        // Mod classes for every side first, then the side-only ones (the client entry point after the common one).
        found.sort(Comparator.comparing((Class<?> type) -> type.getAnnotation(Mod.class).dist().length < Dist.values().length)
                .thenComparing(Class::getName));
        for (Class<?> type : found) {
            ModContainer container = containers.get(type.getAnnotation(Mod.class).value());
            modClasses.add(type);
            // Constructors are tried in declaration order, non-public ones included, and the first
            // whose parameters are all IEventBus, ModContainer or Dist is used; if none fits, the
            // class is skipped silently, whereas FML fails the load.
            construct:
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                Object[] arguments = new Object[parameters.length];
                for (int i = 0; i < parameters.length; i++) {
                    arguments[i] = parameters[i] == IEventBus.class ? container.getEventBus()
                            : parameters[i] == ModContainer.class ? container : parameters[i] == Dist.class ? dist : null;
                    if (arguments[i] == null)
                        continue construct;
                }
                constructor.setAccessible(true);
                constructor.newInstance(arguments);
                break;
            }
        }
    }

    private void registerSubscribers(List<String> names) throws Exception {
        gameBusSubscribers.forEach(NeoForge.EVENT_BUS::unregister);
        gameBusSubscribers.clear();
        for (String name : names) {
            Class<?> type = Class.forName(name, false, classLoader);
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(subscriber.value()).contains(dist))
                continue;
            if (subscriber.bus() == EventBusSubscriber.Bus.MOD) {
                // A blank modid is looked up as given here; FML takes a missing modid from the
                // subscriber's mod file.
                containers.get(subscriber.modid()).getEventBus().register(type);
            } else {
                NeoForge.EVENT_BUS.register(type);
                gameBusSubscribers.add(type);
            }
        }
    }

    private <E extends Event> E post(E event) {
        for (ModContainer container : containers.values())
            container.getEventBus().post(event);
        return event;
    }

    public ModContainer container(String modId) {
        return containers.get(modId);
    }

    /** The constructed @Mod classes for this side, in construction order. */
    public List<Class<?>> modClasses() {
        return modClasses;
    }

    /** Each built tab's full contents: its own display items, then what BuildCreativeModeTabContentsEvent added. */
    public Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabContents() {
        return tabContents;
    }

    /** Only what listeners of BuildCreativeModeTabContentsEvent added, per tab. */
    public Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabEventEntries() {
        return tabEventEntries;
    }

    public List<TicketController> ticketControllers() {
        return ticketControllers;
    }

    /** Block entity renderer providers registered on a client load (empty on a server). */
    public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() {
        return blockEntityRenderers;
    }
}
