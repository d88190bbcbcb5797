// Stand-in for Minecraft Fluid: a fluid kind with its cached fluid states, tag membership and block form.
package net.minecraft.world.level.material;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private final Map<Integer, FluidState> states = new HashMap<>();

    /** The cached state with this amount (1..8) and falling flag. */
    protected final FluidState state(int amount, boolean falling) {
        return states.computeIfAbsent(falling ? -amount - 1 : amount, ignored -> new FluidState(this, amount, falling));
    }

    public FluidState defaultFluidState() {
        return state(isEmpty() ? 0 : 8, false);
    }

    public boolean is(TagKey<Fluid> tag) {
        return tag.contains(BuiltInRegistries.FLUID.getKey(this));
    }

    private FluidType fluidType;

    /** NeoForge's fluid type: a plain liquid named after the source block, e.g. block.minecraft.water for both waters. */
    public FluidType getFluidType() {
        if (fluidType == null) {
            var id = BuiltInRegistries.FLUID.getKey(this);
            fluidType = new FluidType(FluidType.Properties.create()
                    .descriptionId("block." + id.getNamespace() + "." + id.getPath().replaceFirst("^flowing_", "")));
        }
        return fluidType;
    }

    public boolean isSame(Fluid fluid) {
        return fluid == this;
    }

    protected boolean isEmpty() {
        return false;
    }

    public abstract boolean isSource(FluidState state);

    protected abstract BlockState createLegacyBlock(FluidState state);
}
