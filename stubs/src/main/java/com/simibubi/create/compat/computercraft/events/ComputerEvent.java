// Stand-in for Create ComputerEvent: an event a block entity reports to attached computers.
package com.simibubi.create.compat.computercraft.events;

public interface ComputerEvent {
}
