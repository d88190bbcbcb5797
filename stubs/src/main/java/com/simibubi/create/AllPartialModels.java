// Stand-in for Create AllPartialModels: the partial models Create renders with, including the package model maps keyed by item id.
package com.simibubi.create;

import com.simibubi.create.content.logistics.box.PackageStyles;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class AllPartialModels {
    public static final PartialModel FROGPORT_TONGUE = block("package_frogport/tongue");
    public static final PartialModel PACKAGER_TRAY_REGULAR = block("packager/tray");
    public static final PartialModel PACKAGER_HATCH_OPEN = block("packager/hatch_open");
    public static final PartialModel PACKAGER_HATCH_CLOSED = block("packager/hatch_closed");

    /** Package box models by package item id. */
    public static final Map<ResourceLocation, PartialModel> PACKAGES = new HashMap<>();
    /** Package rigging (hook) models by package item id. */
    public static final Map<ResourceLocation, PartialModel> PACKAGE_RIGGING = new HashMap<>();

    static {
        for (PackageStyles.PackageStyle style : PackageStyles.STYLES) {
            ResourceLocation id = style.getItemId();
            PACKAGES.put(id, PartialModel.of(Create.asResource("item/package/" + style.type() + "_" + style.width() + "x" + style.height())));
            PACKAGE_RIGGING.put(id, PartialModel.of(style.getRiggingModel()));
        }
    }

    private static PartialModel block(String path) {
        return PartialModel.of(Create.asResource("block/" + path));
    }
}
