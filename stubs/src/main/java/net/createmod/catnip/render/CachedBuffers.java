// Stand-in for Catnip CachedBuffers: hands out a SuperByteBuffer for a partial model.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.world.level.block.state.BlockState;

public final class CachedBuffers {
    /** A fresh buffer per call, so no transform leaks between callers. */
    public static SuperByteBuffer partial(PartialModel partial, BlockState referenceState) {
        return new SuperByteBuffer(partial, referenceState);
    }
}
