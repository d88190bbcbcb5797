// Stand-in for FML's mod loader: reads META-INF/neoforge.mods.toml, finds and constructs the mod's @Mod classes,
// registers its @EventBusSubscriber classes and fires the mod-bus events in NeoForge's order, keeping what they produced.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.Create;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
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
import net.neoforged.neoforge.capabilities.CapabilityProviders;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class StandInModLoader {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    /** Game-bus subscribers of the previous load in this JVM, unregistered when loading again. */
    private static final List<Class<?>> gameBusSubscribers = new ArrayList<>();

    private final Dist dist;
    private final ClassLoader classLoader;
    private final List<StandInModsToml> modsTomls = new ArrayList<>();
    private final List<String> mixinConfigs = new ArrayList<>();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final List<Class<?>> modClasses = new ArrayList<>();
    private final Map<Class<?>, Object> modInstances = new LinkedHashMap<>();
    private final List<Class<?>> subscriberClasses = new ArrayList<>();
    private final List<ResourceKey<? extends Registry<?>>> registryOrder = new ArrayList<>();
    private RegisterCapabilitiesEvent capabilities;
    private final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents = new LinkedHashMap<>();
    private final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabEventEntries = new LinkedHashMap<>();
    private final List<TicketController> ticketControllers = new ArrayList<>();
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();

    private StandInModLoader(Dist dist, ClassLoader classLoader) {
        this.dist = dist;
        this.classLoader = classLoader;
    }

    /** Loads the mods on the class path as the given side (Dist.CLIENT or Dist.DEDICATED_SERVER). */
    public static StandInModLoader load(Dist dist) {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return load(dist, context != null ? context : StandInModLoader.class.getClassLoader());
    }

    /** As load(dist), finding resources and mod classes through the given class loader (e.g. a Mixin-transforming one). */
    public static synchronized StandInModLoader load(Dist dist, ClassLoader classLoader) {
        StandInModLoader loader = new StandInModLoader(dist, classLoader);
        loader.run();
        return loader;
    }

    private void run() {
        List<URL> tomlUrls = resources(MODS_TOML);
        if (tomlUrls.isEmpty())
            throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        loadHostMods();
        Set<String> classNamesWithMod = new LinkedHashSet<>();
        Set<String> classNamesWithSubscriber = new LinkedHashSet<>();
        for (URL url : tomlUrls) {
            StandInModsToml toml = StandInModsToml.parse(read(url));
            modsTomls.add(toml);
            for (Map<String, Object> mod : toml.tables("mods")) {
                String modId = (String) mod.get("modId");
                containers.put(modId, new ModContainer(modId, newModBus()));
            }
            for (Map<String, Object> mixin : toml.tables("mixins"))
                mixinConfigs.add((String) mixin.get("config"));
            scan(url, classNamesWithMod, classNamesWithSubscriber);
        }
        if (classNamesWithMod.isEmpty())
            for (Path dir : classPathDirectories())
                scanDirectory(dir, classNamesWithMod, classNamesWithSubscriber);

        loadLanguage();
        constructMods(classNamesWithMod);
        registerSubscribers(classNamesWithSubscriber);
        fireRegistration();
        fireCapabilities();
        fireCreativeTabs();
        fireTicketControllers();
        if (dist.isClient()) {
            fireClientSetup();
            fireRenderers();
        }
    }

    /** The game's language: every mod's assets/<modid>/lang/en_us.json, a flat map of strings. */
    private void loadLanguage() {
        Map<String, String> table = new LinkedHashMap<>();
        java.util.regex.Matcher entry = java.util.regex.Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"([^\"]*)\"").matcher("");
        for (String modId : containers.keySet())
            for (URL url : resources("assets/" + modId + "/lang/en_us.json"))
                for (entry.reset(read(url)); entry.find(); )
                    table.put(entry.group(1), entry.group(2));
        net.minecraft.network.chat.TranslatableContents.setLanguage(table);
    }

    private static IEventBus newModBus() {
        return BusBuilder.builder().markerType(IModBusEvent.class).build();
    }

    /**
     * Create is no scanned mod here (its stand-in has no mods.toml); it gets a container first, as the
     * dependency it is, and its creative tab register is hooked to its bus as Create's constructor does.
     */
    private void loadHostMods() {
        ModContainer create = new ModContainer(Create.ID, newModBus());
        containers.put(Create.ID, create);
        AllCreativeModeTabs.REGISTER.register(create.getEventBus());
    }

    // ---- scanning ----

    private List<URL> resources(String name) {
        try {
            return Collections.list(classLoader.getResources(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Walks the .class entries of the directory or jar holding the mods.toml. */
    private void scan(URL tomlUrl, Set<String> mods, Set<String> subscribers) {
        try {
            if (tomlUrl.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) tomlUrl.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        if (entry.getName().endsWith(".class"))
                            try (InputStream in = jar.getInputStream(entry)) {
                                inspect(in.readAllBytes(), mods, subscribers);
                            }
                    }
                }
            } else {
                scanDirectory(Paths.get(tomlUrl.toURI()).getParent().getParent(), mods, subscribers);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Path> classPathDirectories() {
        return Arrays.stream(System.getProperty("java.class.path", "").split(java.io.File.pathSeparator))
                .filter(entry -> !entry.isEmpty())
                .map(Paths::get)
                .filter(Files::isDirectory)
                .toList();
    }

    private static void scanDirectory(Path root, Set<String> mods, Set<String> subscribers) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList())
                inspect(Files.readAllBytes(file), mods, subscribers);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a class file's runtime annotations without loading the class (as FML's scan does). */
    private static void inspect(byte[] bytes, Set<String> mods, Set<String> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD_DESC.equals(descriptor))
                    mods.add(name);
                else if (SUBSCRIBER_DESC.equals(descriptor))
                    subscribers.add(name);
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private Class<?> loadClass(String name) {
        try {
            return Class.forName(name, false, classLoader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Scanned class not loadable: " + name, e);
        }
    }

    // ---- construction and subscribers ----

    private void constructMods(Set<String> classNames) {
        List<Class<?>> found = new ArrayList<>();
        for (String name : classNames) {
            Class<?> type = loadClass(name);
            Mod mod = type.getAnnotation(Mod.class);
            if (Arrays.asList(mod.dist()).contains(dist))
                found.add(type);
        }
        // Mod classes for every side first, then the side-only ones (the client entry point after the common one).
        found.sort(Comparator.comparing((Class<?> type) -> type.getAnnotation(Mod.class).dist().length < Dist.values().length)
                .thenComparing(Class::getName));
        for (Class<?> type : found) {
            String modId = type.getAnnotation(Mod.class).value();
            ModContainer container = containers.get(modId);
            if (container == null)
                throw new IllegalStateException("@Mod(\"" + modId + "\") on " + type.getName() + " is not declared in " + MODS_TOML);
            modClasses.add(type);
            modInstances.put(type, construct(type, container));
        }
    }

    private Object construct(Class<?> type, ModContainer container) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            Object[] arguments = new Object[parameterTypes.length];
            boolean fits = true;
            for (int i = 0; i < parameterTypes.length && fits; i++) {
                if (parameterTypes[i] == IEventBus.class)
                    arguments[i] = container.getEventBus();
                else if (parameterTypes[i] == ModContainer.class)
                    arguments[i] = container;
                else if (parameterTypes[i] == Dist.class)
                    arguments[i] = dist;
                else
                    fits = false;
            }
            if (!fits)
                continue;
            try {
                constructor.setAccessible(true);
                return constructor.newInstance(arguments);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Failed to construct mod " + type.getName(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + type.getName(), e);
            }
        }
        throw new IllegalStateException("No constructor of " + type.getName() + " takes only (IEventBus, ModContainer, Dist)");
    }

    private void registerSubscribers(Set<String> classNames) {
        synchronized (gameBusSubscribers) {
            for (Class<?> previous : gameBusSubscribers)
                NeoForge.EVENT_BUS.unregister(previous);
            gameBusSubscribers.clear();
        }
        for (String name : classNames) {
            Class<?> type = loadClass(name);
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(subscriber.value()).contains(dist))
                continue;
            subscriberClasses.add(type);
            if (subscriber.bus() == EventBusSubscriber.Bus.MOD) {
                ModContainer container = containers.get(subscriber.modid());
                if (container == null)
                    throw new IllegalStateException("@EventBusSubscriber " + type.getName() + " names no loaded mod id");
                container.getEventBus().register(type);
            } else {
                NeoForge.EVENT_BUS.register(type);
                synchronized (gameBusSubscribers) {
                    gameBusSubscribers.add(type);
                }
            }
        }
    }

    // ---- mod-bus events ----

    private void postToMods(Event event) {
        for (ModContainer container : containers.values())
            container.getEventBus().post(event);
    }

    private void fireRegistration() {
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            registryOrder.add(registry.key());
            postToMods(new RegisterEvent(registry));
        }
    }

    private void fireCapabilities() {
        capabilities = new RegisterCapabilitiesEvent();
        postToMods(capabilities);
        CapabilityProviders.install(capabilities);
    }

    private void fireCreativeTabs() {
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> entry : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            ResourceKey<CreativeModeTab> key = entry.getKey();
            CreativeModeTab tab = entry.getValue();
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            List<ItemStack> contents = new ArrayList<>(tab.getDisplayItems());
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab, key);
            postToMods(event);
            contents.addAll(event.getEntries());
            tabEventEntries.put(key, List.copyOf(event.getEntries()));
            tabContents.put(key, List.copyOf(contents));
        }
    }

    private void fireTicketControllers() {
        RegisterTicketControllersEvent event = new RegisterTicketControllersEvent();
        postToMods(event);
        ticketControllers.addAll(event.getControllers());
    }

    private void fireClientSetup() {
        FMLClientSetupEvent event = new FMLClientSetupEvent();
        postToMods(event);
        event.runEnqueuedWork();
    }

    private void fireRenderers() {
        EntityRenderersEvent.RegisterRenderers event = new EntityRenderersEvent.RegisterRenderers();
        postToMods(event);
        blockEntityRenderers.putAll(event.getBlockEntityRenderers());
    }

    // ---- what the load produced ----

    public Dist dist() {
        return dist;
    }

    /** The parsed mods.toml files found on the class path. */
    public List<StandInModsToml> modsTomls() {
        return Collections.unmodifiableList(modsTomls);
    }

    /** Mixin configs named by [[mixins]] entries (applying them is up to the host's Mixin bootstrap). */
    public List<String> mixinConfigs() {
        return Collections.unmodifiableList(mixinConfigs);
    }

    public Map<String, ModContainer> containers() {
        return Collections.unmodifiableMap(containers);
    }

    public ModContainer container(String modId) {
        return containers.get(modId);
    }

    /** The constructed @Mod classes for this side, in construction order. */
    public List<Class<?>> modClasses() {
        return Collections.unmodifiableList(modClasses);
    }

    public Map<Class<?>, Object> modInstances() {
        return Collections.unmodifiableMap(modInstances);
    }

    public <T> T modInstance(Class<T> type) {
        return type.cast(modInstances.get(type));
    }

    /** The @EventBusSubscriber classes registered for this side. */
    public List<Class<?>> subscriberClasses() {
        return Collections.unmodifiableList(subscriberClasses);
    }

    /** The registries RegisterEvent was fired for, in order. */
    public List<ResourceKey<? extends Registry<?>>> registryOrder() {
        return Collections.unmodifiableList(registryOrder);
    }

    /** The capability bindings (also installed for Level/ItemStack look-ups via CapabilityProviders). */
    public RegisterCapabilitiesEvent capabilities() {
        return capabilities;
    }

    /** Each built tab's full contents: its own display items, then what BuildCreativeModeTabContentsEvent added. */
    public Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabContents() {
        return Collections.unmodifiableMap(tabContents);
    }

    /** Only what listeners of BuildCreativeModeTabContentsEvent added, per tab. */
    public Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabEventEntries() {
        return Collections.unmodifiableMap(tabEventEntries);
    }

    public List<TicketController> ticketControllers() {
        return Collections.unmodifiableList(ticketControllers);
    }

    /** Block entity renderer providers registered on a client load (empty on a server). */
    public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() {
        return Collections.unmodifiableMap(blockEntityRenderers);
    }
}
