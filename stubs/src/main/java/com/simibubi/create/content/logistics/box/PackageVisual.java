// Stand-in for Create PackageVisual: the instanced (Flywheel) form of a package entity; animate sets the instance's transform.
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.AllPartialModels;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.TransformedInstance;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.visual.AbstractEntityVisual;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class PackageVisual extends AbstractEntityVisual<PackageEntity> {
    public final TransformedInstance instance;

    public PackageVisual(VisualizationContext ctx, PackageEntity entity, float partialTick) {
        super(ctx, entity, partialTick);
        ItemStack box = entity.getBox();
        if (box.isEmpty() || !PackageItem.isPackage(box))
            box = PackageStyles.getDefaultBox();
        PartialModel model = AllPartialModels.PACKAGES.get(BuiltInRegistries.ITEM.getKey(box.getItem()));
        instance = new TransformedInstance(model);
        animate(partialTick);
    }

    /**
     * Takes a bare partial tick and implements no Flywheel dynamic-visual interface, unlike
     * Create's, whose beginFrame takes a frame context.
     */
    public void beginFrame(float partialTick) {
        animate(partialTick);
    }

    public void animate(float partialTick) {
        float x = (float) Mth.lerp(partialTick, entity.xo, entity.getX());
        float y = (float) Mth.lerp(partialTick, entity.yo, entity.getY());
        float z = (float) Mth.lerp(partialTick, entity.zo, entity.getZ());
        float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
        instance.setIdentityTransform()
                .translate(x, y, z)
                .translate(-.5f, 0, -.5f)
                .translate(.5f, .5f, .5f)
                .rotateYDegrees(-yaw - 90)
                .translate(-.5f, -.5f, -.5f)
                .setChanged();
    }
}
