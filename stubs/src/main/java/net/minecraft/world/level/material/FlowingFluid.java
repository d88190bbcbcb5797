// Stand-in for Minecraft FlowingFluid: a fluid with a source form and a flowing form (amount 1..8, maybe falling).
package net.minecraft.world.level.material;

import net.neoforged.neoforge.fluids.FluidType;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getSource();

    public abstract Fluid getFlowing();

    public FluidState getSource(boolean falling) {
        return ((FlowingFluid) getSource()).state(8, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return ((FlowingFluid) getFlowing()).state(amount, falling);
    }

    @Override
    public boolean isSame(Fluid fluid) {
        return fluid == getSource() || fluid == getFlowing();
    }

    /** Source and flowing forms share one fluid type. */
    @Override
    public FluidType getFluidType() {
        return this == getSource() ? super.getFluidType() : getSource().getFluidType();
    }

    @Override
    public int getAmount(FluidState state) {
        return state.getAmount();
    }
}
