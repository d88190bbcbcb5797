// Stand-in for Minecraft FlowingFluid: a fluid with a source form and a flowing form (amount 1..8, maybe falling), placed as its liquid block.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<FlowingFluid> sourceForm;
    private final Supplier<FlowingFluid> flowingForm;
    private final Supplier<Block> block;

    FlowingFluid(boolean source, Supplier<FlowingFluid> sourceForm, Supplier<FlowingFluid> flowingForm, Supplier<Block> block) {
        this.source = source;
        this.sourceForm = sourceForm;
        this.flowingForm = flowingForm;
        this.block = block;
    }

    public Fluid getSource() {
        return sourceForm.get();
    }

    public Fluid getFlowing() {
        return flowingForm.get();
    }

    public FluidState getSource(boolean falling) {
        return sourceForm.get().state(8, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return flowingForm.get().state(amount, falling);
    }

    @Override
    public boolean isSame(Fluid fluid) {
        return fluid == getSource() || fluid == getFlowing();
    }

    @Override
    public boolean isSource(FluidState state) {
        return source;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        // A falling flowing state always gets LEVEL 8 here, whatever its amount; Minecraft adds 8
        // to 8 minus the amount, so falling amount 3 gives 13 there but 8 here.
        int level = state.isSource() ? 0 : state.isFalling() ? 8 : 8 - state.getAmount();
        return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }

    /** Source and flowing forms share one fluid type. */
    @Override
    public FluidType getFluidType() {
        return this == getSource() ? super.getFluidType() : getSource().getFluidType();
    }
}
