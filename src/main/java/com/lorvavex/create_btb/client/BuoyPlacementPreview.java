/*
 * Client-side aiming aid shown on every client tick while the player holds the buoy item in either
 * hand. Each tick it first draws the known water network and each pufferport's link to its buoy,
 * then casts a ray up to 6 blocks that can stop on fluid to find the water block being aimed at.
 * Every known buoy within connection range of that block gets an animated line and an outline,
 * green when a water path exists and red when not. A status message follows. The two static fields
 * hold a connection list that is re-fetched at most every 10 game ticks.
 */
package com.lorvavex.create_btb.client;

import com.simibubi.create.content.logistics.packagePort.PackagePortTargetSelectionHandler;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.port.BuoyPackagePortTarget;
import com.lorvavex.create_btb.content.port.PufferportBlockEntity;
import com.lorvavex.create_btb.content.water.WaterNetworkManager;

import java.util.List;

import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "create_btb", value = Dist.CLIENT)
public final class BuoyPlacementPreview {
    private static List<WaterNetworkManager.WaterConnection> cachedConnections = List.of();
    /**
     * Long.MIN_VALUE means "never fetched", so the first call always loads connections.
     */
    private static long lastRefresh = Long.MIN_VALUE;

    private BuoyPlacementPreview() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || !holdingBuoy(mc)) {
            return;
        }

        renderExistingNetwork(mc);

        Vec3 eye = mc.player.getEyePosition();
        Vec3 end = eye.add(mc.player.getLookAngle().scale(6));
        // Fluid.ANY lets the ray stop on a water surface instead of passing through to the bed
        // below.
        BlockHitResult hit = mc.level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, mc.player));
        BlockPos candidate = hit.getBlockPos();
        // A miss still yields a block position at the ray's end, so this water check is what
        // rejects both misses and non-water targets.
        if (!mc.level.getFluidState(candidate).is(FluidTags.WATER)) {
            return;
        }

        boolean foundNearby = false;
        boolean foundValid = false;
        for (BlockPos buoy : WaterNetworkManager.knownBuoys(mc.level)) {
            // Skips the aimed buoy itself and buoys beyond the connection range; distSqr is
            // squared, so the bound is squared too.
            if (buoy.equals(candidate) || buoy.distSqr(candidate) > WaterNetworkManager.CONNECTION_RANGE * WaterNetworkManager.CONNECTION_RANGE) {
                continue;
            }

            foundNearby = true;
            // A null path means the two spots are not joined by water; any non-null result counts
            // as valid.
            boolean valid = WaterNetworkManager.findWaterPath(mc.level, candidate, buoy) != null;
            // Stays true once any single buoy in range is reachable.
            foundValid |= valid;
            Color color = new Color(valid ? 0x9ede73 : 0xff7171);
            PackagePortTargetSelectionHandler.animateConnection(mc, surfaceCenter(mc, candidate), surfaceCenter(mc, buoy), color);
            // Keying by the buoy's packed position gives each buoy its own outline slot, which is
            // re-chased every tick it stays in range.
            Outliner.getInstance().chaseAABB("btb_buoy_" + buoy.asLong(), new AABB(buoy))
                    .colored(color)
                    .lineWidth(1 / 16f)
                    .disableLineNormals();
        }

        // No message when no buoy is in range; if some are, one reachable buoy is enough for the
        // valid message.
        if (foundNearby) {
            int color = foundValid ? 0x9ede73 : 0xff7171;
            mc.player.displayClientMessage(Component.translatable(foundValid ? "create_btb.buoy.valid" : "create_btb.buoy.separate_water")
                    .withStyle(style -> style.withColor(color)), true);
        }
    }

    private static void renderExistingNetwork(Minecraft mc) {
        long now = mc.level.getGameTime();
        // Re-fetches after 10 or more ticks or when the game time has dropped below the stored
        // one; with lastRefresh 100, time 109 reuses the cache and time 110 refetches.
        if (lastRefresh == Long.MIN_VALUE || now - lastRefresh >= 10 || now < lastRefresh) {
            cachedConnections = WaterNetworkManager.knownConnections(mc.level);
            lastRefresh = now;
        }

        Color networkColor = new Color(0x70d6ff);
        for (WaterNetworkManager.WaterConnection connection : cachedConnections) {
            PackagePortTargetSelectionHandler.animateConnection(mc, surfaceCenter(mc, connection.first()), surfaceCenter(mc, connection.second()), networkColor);
            outline(connection.first(), networkColor, "btb_network_a_");
            outline(connection.second(), networkColor, "btb_network_b_");
        }

        Color portColor = new Color(0xffc15c);
        for (BlockPos portPos : WaterNetworkManager.knownPorts(mc.level)) {
            // Only pufferports whose target is a buoy are drawn, with the buoy found by adding the
            // target's relative offset to the port position.
            if (mc.level.getBlockEntity(portPos) instanceof PufferportBlockEntity port && port.target instanceof BuoyPackagePortTarget target) {
                BlockPos buoyPos = portPos.offset(target.relativePos);
                PackagePortTargetSelectionHandler.animateConnection(mc, Vec3.atCenterOf(portPos), surfaceCenter(mc, buoyPos), portColor);
                outline(portPos, portColor, "btb_port_");
                outline(buoyPos, portColor, "btb_port_buoy_");
            }
        }
    }

    private static boolean holdingBuoy(Minecraft mc) {
        return mc.player.getMainHandItem().is(BeyondTheBeltContent.BUOY_ITEM.get())
                || mc.player.getOffhandItem().is(BeyondTheBeltContent.BUOY_ITEM.get());
    }

    /**
     * Gives the point on the water surface used as a line endpoint for buoys.
     */
    private static Vec3 surfaceCenter(Minecraft mc, BlockPos pos) {
        return WaterNetworkManager.surfacePosition(mc.level, pos);
    }

    private static void outline(BlockPos pos, Color color, String key) {
        Outliner.getInstance().chaseAABB(key + pos.asLong(), new AABB(pos))
                .colored(color)
                .lineWidth(1 / 16f)
                .disableLineNormals();
    }
}
