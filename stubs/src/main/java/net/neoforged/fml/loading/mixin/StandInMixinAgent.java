// Stand-in for FML's Mixin launch: a java agent booting Mixin with the mods' configs and transforming loaded classes.
package net.neoforged.fml.loading.mixin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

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

/** Use as {@code -javaagent:<stubs jar>[=side=SERVER]} (CLIENT by default); on SERVER Mixin skips the configs' "client" mixins. */
public final class StandInMixinAgent {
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

    private static final List<Failure> failures = new CopyOnWriteArrayList<>();
    private static final Set<String> applied = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final List<String> configs = new CopyOnWriteArrayList<>();
    private static String side = "CLIENT";
    private static IMixinTransformer transformer;

    public static void premain(String args, Instrumentation instrumentation) {
        if (args != null && args.toUpperCase().contains("SERVER"))
            side = "SERVER";
        try {
            System.setProperty("mixin.service", StandInMixinService.class.getName());
            MixinBootstrap.init();
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml")))
                try (var in = url.openStream()) {
                    for (Map<String, String> mixin : StandInModsToml.tables(new String(in.readAllBytes(), StandardCharsets.UTF_8), "mixins"))
                        if (!configs.contains(mixin.get("config"))) {
                            Mixins.addConfiguration(mixin.get("config"));
                            configs.add(mixin.get("config"));
                        }
                }
            StandInMixinService.gotoPhase(MixinEnvironment.Phase.INIT);
            StandInMixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
            transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        } catch (Throwable error) {
            // After a failed boot the failure is only recorded and no transformer is added, so the
            // JVM goes on with every class unmodified rather than stopping.
            fail("<mixin bootstrap>", error);
            return;
        }
        // Added without retransformation, so only classes defined after this point reach Mixin and
        // those loaded during bootstrap keep their bytes; FML's launch instead transforms each
        // class as its transforming class loader defines it.
        instrumentation.addTransformer(new Transformer(), false);
    }

    /** "CLIENT" or "SERVER", as Mixin sees this JVM's side. */
    static String side() {
        return side;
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
        synchronized (applied) {
            return new LinkedHashSet<>(applied);
        }
    }

    private static void fail(String className, Throwable error) {
        failures.add(new Failure(className, error));
        System.err.println("[mixin] " + className + ": " + error);
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                                ProtectionDomain protectionDomain, byte[] classfileBuffer) {
            // Classes of the bootstrap loader and redefinitions of already loaded classes are
            // passed over; a null return tells the JVM to keep the bytes it gave.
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
                // Mixin marks each method it merged in with @MixinMerged(mixin = ...).
                new ClassReader(transformed).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                        return new MethodVisitor(Opcodes.ASM9) {
                            @Override
                            public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                                return !annotation.equals("Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;") ? null
                                        : new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override
                                    public void visit(String key, Object value) {
                                        if (key.equals("mixin"))
                                            applied.add((String) value);
                                    }
                                };
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_FRAMES | ClassReader.SKIP_DEBUG);
                return transformed;
            } catch (Throwable error) {
                fail(name, error);
                return null;
            }
        }
    }
}
