// Stand-in for Ponder PonderIndex: the registered Ponder plugins.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static PonderSceneRegistrationHelper<ResourceLocation> scenes = new PonderSceneRegistrationHelper<>();

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    public static void forEachPlugin(Consumer<PonderPlugin> action) {
        List.copyOf(PLUGINS).forEach(action);
    }

    /** Ponder's client setup: every plugin registers its scenes afresh. */
    public static void registerAll() {
        scenes = new PonderSceneRegistrationHelper<>();
        forEachPlugin(plugin -> plugin.registerScenes(scenes));
    }

    /** The component's scenes, each built on its own empty PonderLevel: its storyboard run to record its schedule. */
    public static List<PonderScene> compile(ResourceLocation component) {
        List<PonderScene> compiled = new ArrayList<>();
        for (var entry : scenes.getEntries())
            if (entry.component().equals(component)) {
                PonderScene scene = new PonderScene(new PonderLevel());
                entry.storyBoard().program(new SceneBuilder(scene), new SceneBuildingUtil(scene));
                compiled.add(scene);
            }
        return compiled;
    }
}
