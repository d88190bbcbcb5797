// Stand-in for Ponder PonderLevel: the client-side world a scene plays in (empty here: no schematic is loaded).
package net.createmod.ponder.foundation;

import net.minecraft.world.level.Level;

public class PonderLevel extends Level {
    public PonderLevel() {
        super(Level.OVERWORLD, true);
    }
}
