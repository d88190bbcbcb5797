/*
 * Computes how much to shrink a package so it fits a drone's carry space.
 */
package com.lorvavex.create_btb.client;

import com.simibubi.create.content.logistics.box.PackageItem;

import net.minecraft.world.item.ItemStack;

public final class DronePackageRenderSizing {
    public static final float MAX_WIDTH = 0.34f;
    public static final float MAX_HEIGHT = 0.36f;
    public static final float PACKAGE_REST_Y = 1 / 128f;
    public static final float DRONE_SCALE = 1.0f;
    public static final float QUANTUM_DRONE_SCALE = 0.72f;
    public static final float QUANTUM_PACKAGE_SCALE = 0.78f;

    private DronePackageRenderSizing() {
    }

    public static float scale(ItemStack box) {
        float width = PackageItem.getWidth(box);
        float height = PackageItem.getHeight(box);
        // Scale is capped at 1, so small packages are never enlarged; width 0.5 and height 0.36
        // give min(0.68, 1.0) = 0.68.
        return Math.min(1.0f, Math.min(MAX_WIDTH / width, MAX_HEIGHT / height));
    }
}
