// Stand-in for Create PackagePortTargetSelectionHandler: shows a port-to-target connection line; here each one is recorded.
package com.simibubi.create.content.logistics.packagePort;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.theme.Color;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

public class PackagePortTargetSelectionHandler {
    /** A connection line shown this session: from, to and its colour. */
    public record Connection(Vec3 source, Vec3 target, Color color) {
    }

    public static final List<Connection> CONNECTIONS = new ArrayList<>();

    public static void animateConnection(Minecraft mc, Vec3 source, Vec3 target, Color color) {
        CONNECTIONS.add(new Connection(source, target, color));
    }
}
