// Stand-in for Ponder PonderIndex: the registered Ponder plugins.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.createmod.ponder.api.registration.PonderPlugin;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    public static void forEachPlugin(Consumer<PonderPlugin> action) {
        List.copyOf(PLUGINS).forEach(action);
    }

    private PonderIndex() {
    }
}
