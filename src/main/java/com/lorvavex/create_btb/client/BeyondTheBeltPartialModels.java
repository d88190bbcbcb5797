/*
 * Holds the mod's partial models, each built from a path in the mod's namespace. They cover port
 * shells, quantum port and portal parts, packager hatches, fluid container boxes, drone parts and
 * lifebuoys. init puts each fluid container model into Create's package model table under a
 * create_btb key. It also adds that container's rigging model, taken from its PackageStyle.
 * BeeportRenderer looks packages up in that same table by item key.
 */
package com.lorvavex.create_btb.client;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.logistics.box.PackageStyles;
import com.lorvavex.create_btb.CreateBeyondTheBelt;
import com.lorvavex.create_btb.content.fluid.FluidContainerItem;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

public final class BeyondTheBeltPartialModels {
    public static final PartialModel PUFFERPORT_LOWER = PartialModel.of(CreateBeyondTheBelt.id("block/pufferport_lower"));
    public static final PartialModel PUFFERPORT_UPPER = PartialModel.of(CreateBeyondTheBelt.id("block/pufferport_upper"));
    public static final PartialModel PUFFERPORT_TONGUE = PartialModel.of(CreateBeyondTheBelt.id("block/pufferport_tongue"));
    public static final PartialModel BEEPORT_LEFT = PartialModel.of(CreateBeyondTheBelt.id("block/beeport_left"));
    public static final PartialModel BEEPORT_RIGHT = PartialModel.of(CreateBeyondTheBelt.id("block/beeport_right"));
    public static final PartialModel QUANTUM_PORT_ALLAY_BODY = PartialModel.of(CreateBeyondTheBelt.id("block/quantum_port_allay_body"));
    public static final PartialModel QUANTUM_PORT_ALLAY_LEFT_WING = PartialModel.of(CreateBeyondTheBelt.id("block/quantum_port_allay_left_wing"));
    public static final PartialModel QUANTUM_PORT_ALLAY_RIGHT_WING = PartialModel.of(CreateBeyondTheBelt.id("block/quantum_port_allay_right_wing"));
    public static final PartialModel QUANTUM_PORTAL_MIDDLE = PartialModel.of(CreateBeyondTheBelt.id("block/quantum_portal_middle"));
    public static final PartialModel QUANTUM_PORTAL_TOP = PartialModel.of(CreateBeyondTheBelt.id("block/quantum_portal_top"));
    public static final PartialModel QUANTUM_PORTAL_PLANE = PartialModel.of(CreateBeyondTheBelt.id("block/quantum_portal_plane"));
    /**
     * Five portal detail layers, ordered 1 to 5 in the array.
     */
    public static final PartialModel[] QUANTUM_PORTAL_DETAILS = {
            PartialModel.of(CreateBeyondTheBelt.id("block/quantum_portal_details_1")),
            PartialModel.of(CreateBeyondTheBelt.id("block/quantum_portal_details_2")),
            PartialModel.of(CreateBeyondTheBelt.id("block/quantum_portal_details_3")),
            PartialModel.of(CreateBeyondTheBelt.id("block/quantum_portal_details_4")),
            PartialModel.of(CreateBeyondTheBelt.id("block/quantum_portal_details_5"))
    };
    public static final PartialModel FLUID_PACKAGER_HATCH_OPEN =
            PartialModel.of(CreateBeyondTheBelt.id("block/fluid_packager/hatch_open"));
    public static final PartialModel FLUID_PACKAGER_HATCH_CLOSED =
            PartialModel.of(CreateBeyondTheBelt.id("block/fluid_packager/hatch_closed"));
    /**
     * Each of these four is paired in init with the FluidContainerItem style of the same suffix
     * and registered under the matching key.
     */
    public static final PartialModel FLUID_CONTAINER_10X12 = PartialModel.of(CreateBeyondTheBelt.id("item/fluid_container_10x12"));
    public static final PartialModel FLUID_CONTAINER_12X12 = PartialModel.of(CreateBeyondTheBelt.id("item/fluid_container_12x12"));
    public static final PartialModel FLUID_CONTAINER_10X8 = PartialModel.of(CreateBeyondTheBelt.id("item/fluid_container_10x8"));
    public static final PartialModel FLUID_CONTAINER_12X10 = PartialModel.of(CreateBeyondTheBelt.id("item/fluid_container_12x10"));
    public static final PartialModel DRONE_FRAME = PartialModel.of(CreateBeyondTheBelt.id("entity/drone_frame"));
    public static final PartialModel DRONE_ROPE = PartialModel.of(CreateBeyondTheBelt.id("entity/drone_rope"));
    /**
     * Four rotors, in the same order as the pivot rows used by BeeportRenderer.
     */
    public static final PartialModel[] DRONE_ROTORS = {
            PartialModel.of(CreateBeyondTheBelt.id("entity/drone_rotor_0")),
            PartialModel.of(CreateBeyondTheBelt.id("entity/drone_rotor_1")),
            PartialModel.of(CreateBeyondTheBelt.id("entity/drone_rotor_2")),
            PartialModel.of(CreateBeyondTheBelt.id("entity/drone_rotor_3"))
    };
    public static final PartialModel[] LIFEBUOYS = {
            PartialModel.of(CreateBeyondTheBelt.id("entity/lifebuoy")),
            PartialModel.of(CreateBeyondTheBelt.id("entity/lifebuoy_2")),
            PartialModel.of(CreateBeyondTheBelt.id("entity/lifebuoy_3"))
    };

    /**
     * Called from the client entry constructor. Each call writes one entry per container into both
     * of Create's package maps.
     */
    public static void init() {
        registerFluidContainer("fluid_container_10x12", FLUID_CONTAINER_10X12, FluidContainerItem.STYLE_10X12);
        registerFluidContainer("fluid_container_12x12", FLUID_CONTAINER_12X12, FluidContainerItem.STYLE_12X12);
        registerFluidContainer("fluid_container_10x8", FLUID_CONTAINER_10X8, FluidContainerItem.STYLE_10X8);
        registerFluidContainer("fluid_container_12x10", FLUID_CONTAINER_12X10, FluidContainerItem.STYLE_12X10);
    }

    private static void registerFluidContainer(String id, PartialModel model, PackageStyles.PackageStyle style) {
        // The key is the container's id in this mod's namespace; package lookups by item registry
        // key find the model only if the item is registered under that same id.
        AllPartialModels.PACKAGES.put(CreateBeyondTheBelt.id(id), model);
        // The rigging model location comes from the style, so the box and its rigging follow the
        // same PackageStyle.
        AllPartialModels.PACKAGE_RIGGING.put(CreateBeyondTheBelt.id(id), PartialModel.of(style.getRiggingModel()));
    }

    /**
     * Only static members, so no instances are made.
     */
    private BeyondTheBeltPartialModels() {
    }
}
