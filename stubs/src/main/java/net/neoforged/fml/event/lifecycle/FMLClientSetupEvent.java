// Stand-in for FML FMLClientSetupEvent: client setup on the mod bus; enqueued work runs on the loader's thread after it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(() -> {
            runnable.run();
            future.complete(null);
        });
        return future;
    }

    /** Stand-in hook for the loader: runs the enqueued work in order, as FML does on the main thread. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
