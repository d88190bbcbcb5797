// Stand-in for NeoForge BlockCapability: a named capability queried at a block position with a context.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record BlockCapability<T, C>(ResourceLocation name) {
    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return new BlockCapability<>(name);
    }

    /** The capability at a position from the providers bound to its block entity's type, or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T getCapability(Level level, BlockPos pos, C context) {
        var be = level.getBlockEntity(pos);
        if (be != null)
            for (var binding : CapabilityProviders.getBlockEntityBindings())
                if (binding.capability() == this && binding.type() == be.getType()
                        && ((ICapabilityProvider) binding.provider()).getCapability(be, context) instanceof Object found)
                    return (T) found;
        return null;
    }
}
