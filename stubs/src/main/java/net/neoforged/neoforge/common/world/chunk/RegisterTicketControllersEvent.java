// Stand-in for NeoForge RegisterTicketControllersEvent: mods register their chunk ticket controllers here.
package net.neoforged.neoforge.common.world.chunk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    private final List<TicketController> controllers = new ArrayList<>();

    public void register(TicketController controller) {
        for (TicketController existing : controllers)
            if (existing.id().equals(controller.id()))
                throw new IllegalStateException("Duplicate ticket controller " + controller.id());
        controllers.add(controller);
    }

    /** Stand-in reader: the controllers registered so far. */
    public List<TicketController> getControllers() {
        return Collections.unmodifiableList(controllers);
    }
}
