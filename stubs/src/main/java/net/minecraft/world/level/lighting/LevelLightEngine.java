// Stand-in for Minecraft LevelLightEngine: records the positions whose light was asked to be rechecked.
package net.minecraft.world.level.lighting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    /** Every position passed to checkBlock, in call order. */
    public final List<BlockPos> checkedBlocks = new ArrayList<>();

    public void checkBlock(BlockPos pos) {
        checkedBlocks.add(pos.immutable());
    }
}
