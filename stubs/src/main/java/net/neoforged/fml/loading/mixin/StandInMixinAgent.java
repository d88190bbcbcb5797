// Stand-in for FML's Mixin launch (ModLauncher's part): a java agent booting Mixin with the mods' configs and transforming loaded classes.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInModsToml;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Use as {@code -javaagent:<stubs jar>[=side=CLIENT|SERVER]}; without an argument the side comes from the system
 * property {@value #SIDE_PROPERTY} and defaults to CLIENT. On SERVER Mixin skips the configs' "client" mixins.
 */
public final class StandInMixinAgent {
    public static final String SIDE_PROPERTY = "fml.side";
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    /** A class Mixin could not transform (the JVM then loads it unchanged), or a failure while booting Mixin. */
    public record Failure(String className, Throwable error) {
        @Override
        public String toString() {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            return className + ": " + trace;
        }
    }

    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "org/junit/", "junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/",
            "net/neoforged/fml/loading/mixin/"};

    private static final String MIXIN_MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";

    private static final List<Failure> failures = new CopyOnWriteArrayList<>();
    private static final Map<String, Set<String>> appliedByTarget = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<String> configs = new CopyOnWriteArrayList<>();
    private static volatile String side = "CLIENT";
    private static volatile IMixinTransformer transformer;

    private StandInMixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        side = parseSide(args);
        try {
            if (System.getProperty("mixin.service") == null)
                System.setProperty("mixin.service", StandInMixinService.class.getName());
            MixinBootstrap.init();
            for (String config : readMixinConfigs()) {
                Mixins.addConfiguration(config);
                configs.add(config);
            }
            StandInMixinService.gotoPhase(MixinEnvironment.Phase.INIT);
            StandInMixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
            transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        } catch (Throwable error) {
            fail("<mixin bootstrap>", error);
            return;
        }
        instrumentation.addTransformer(new Transformer(), false);
    }

    /** True once Mixin is booted and transforming classes as they load. */
    public static boolean isActive() {
        return transformer != null;
    }

    /** "CLIENT" or "SERVER", as Mixin sees this JVM's side. */
    public static String side() {
        return side;
    }

    public static Dist dist() {
        return side.equals("CLIENT") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
    }

    /** Mixin configs named by the [[mixins]] entries of every neoforge.mods.toml on the class path. */
    public static List<String> configs() {
        return List.copyOf(configs);
    }

    public static List<Failure> failures() {
        return List.copyOf(failures);
    }

    /** Fully qualified names of the mixin classes applied so far (only once their targets have loaded). */
    public static Set<String> appliedMixins() {
        Set<String> names = new LinkedHashSet<>();
        synchronized (appliedByTarget) {
            appliedByTarget.values().forEach(names::addAll);
        }
        return names;
    }

    /** Each class Mixin changed as it loaded, with the mixins merged into it. */
    public static Map<String, Set<String>> transformedClasses() {
        synchronized (appliedByTarget) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(appliedByTarget));
        }
    }

    private static String parseSide(String args) {
        String value = System.getProperty(SIDE_PROPERTY);
        if (args != null && !args.isBlank())
            value = args.trim().startsWith("side=") ? args.trim().substring("side=".length()) : args.trim();
        if (value == null || value.isBlank())
            return "CLIENT";
        return switch (value.trim().toUpperCase(Locale.ROOT)) {
            case "CLIENT" -> "CLIENT";
            case "SERVER", "DEDICATED_SERVER" -> "SERVER";
            default -> throw new IllegalArgumentException("Unknown side " + value + " (CLIENT or SERVER)");
        };
    }

    private static List<String> readMixinConfigs() throws IOException {
        List<String> found = new ArrayList<>();
        Enumeration<URL> urls = ClassLoader.getSystemClassLoader().getResources(MODS_TOML);
        while (urls.hasMoreElements()) {
            try (InputStream in = urls.nextElement().openStream()) {
                StandInModsToml toml = StandInModsToml.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (Map<String, Object> mixin : toml.tables("mixins"))
                    if (mixin.get("config") instanceof String config && !found.contains(config))
                        found.add(config);
            }
        }
        return found;
    }

    private static void fail(String className, Throwable error) {
        failures.add(new Failure(className, error));
        Throwable cause = error;
        while (cause.getCause() != null && cause.getCause() != cause)
            cause = cause.getCause();
        System.err.println("[mixin] " + className + ": " + error + (cause != error ? " caused by " + cause : ""));
    }

    /** The mixins whose members Mixin merged into a class: it marks each merged method with @MixinMerged(mixin=...). */
    private static Set<String> mergedMixins(byte[] classBytes) {
        Set<String> mixins = new LinkedHashSet<>();
        new ClassReader(classBytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                        if (!annotation.equals(MIXIN_MERGED))
                            return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String key, Object value) {
                                if (key.equals("mixin"))
                                    mixins.add((String) value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_FRAMES | ClassReader.SKIP_DEBUG);
        return mixins;
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                                ProtectionDomain protectionDomain, byte[] classfileBuffer) {
            if (loader == null || className == null || classBeingRedefined != null)
                return null;
            for (String prefix : SKIPPED)
                if (className.startsWith(prefix))
                    return null;
            String name = className.replace('/', '.');
            try {
                byte[] transformed = transformer.transformClassBytes(name, name, classfileBuffer);
                if (transformed == null || transformed == classfileBuffer)
                    return null;
                Set<String> mixins = mergedMixins(transformed);
                if (!mixins.isEmpty())
                    appliedByTarget.put(name, mixins);
                return transformed;
            } catch (Throwable error) {
                fail(name, error);
                return null;
            }
        }
    }
}
