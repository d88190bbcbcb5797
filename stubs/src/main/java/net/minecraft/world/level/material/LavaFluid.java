// Stand-in for Minecraft LavaFluid: lava, whose block form is the lava block at the matching LEVEL.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class LavaFluid extends FlowingFluid {
    @Override
    public Fluid getSource() {
        return Fluids.LAVA;
    }

    @Override
    public Fluid getFlowing() {
        return Fluids.FLOWING_LAVA;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        int level = state.isSource() ? 0 : state.isFalling() ? 8 : 8 - state.getAmount();
        return Blocks.LAVA.defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }

    public static class Source extends LavaFluid {
        @Override
        public boolean isSource(FluidState state) {
            return true;
        }
    }

    public static class Flowing extends LavaFluid {
        @Override
        public boolean isSource(FluidState state) {
            return false;
        }
    }
}
