// Stand-in for Catnip NeoForgeCatnipServices: the fluid renderer service, recording the fluid boxes asked for.
package net.createmod.catnip.platform;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.neoforge.fluids.FluidStack;

import org.joml.Matrix4f;

public final class NeoForgeCatnipServices {
    public static final FluidRenderer FLUID_RENDERER = new FluidRenderer();

    public static final class FluidRenderer {
        /** One fluid box: the fluid, its bounds in block space, the pose matrix and the flags. */
        public record FluidBox(FluidStack fluid, float xMin, float yMin, float zMin, float xMax, float yMax,
                               float zMax, Matrix4f transform, int light, boolean renderBottom,
                               boolean invertGasses) {
        }

        /** Every box rendered so far, in order. Tests read and clear this. */
        public final List<FluidBox> rendered = new ArrayList<>();

        public void renderFluidBox(FluidStack fluid, float xMin, float yMin, float zMin, float xMax, float yMax,
                                   float zMax, MultiBufferSource buffer, PoseStack poseStack, int light,
                                   boolean renderBottom, boolean invertGasses) {
            rendered.add(new FluidBox(fluid.copy(), xMin, yMin, zMin, xMax, yMax, zMax,
                    new Matrix4f(poseStack.last().pose()), light, renderBottom, invertGasses));
        }
    }
}
