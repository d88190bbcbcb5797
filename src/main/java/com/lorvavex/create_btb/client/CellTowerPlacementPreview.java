/*
 * Client-side placement preview for cell towers, run on every client tick while the tower item is
 * in either hand. It draws the cached air network and each beeport's link to its tower. It then
 * casts a 7-block ray that ignores fluids and treats the block in front of the hit face as where
 * the tower would go. Every known tower whose top lies within connection range of that spot's top
 * gets a green line and outline. No path check is made, so every in-range tower counts.
 * Connections are re-fetched at most every 10 game ticks, or when game time goes backwards.
 */
package com.lorvavex.create_btb.client;

import com.simibubi.create.content.logistics.packagePort.PackagePortTargetSelectionHandler;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.air.AirNetworkManager;
import com.lorvavex.create_btb.content.port.BeeportBlockEntity;
import com.lorvavex.create_btb.content.port.CellTowerPackagePortTarget;

import java.util.List;

import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "create_btb", value = Dist.CLIENT)
public final class CellTowerPlacementPreview {
    private static List<AirNetworkManager.AirConnection> cachedConnections = List.of();
    /**
     * Long.MIN_VALUE marks the cache as never filled, forcing a fetch on first use.
     */
    private static long lastRefresh = Long.MIN_VALUE;

    private CellTowerPlacementPreview() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || !holdingTower(mc)) {
            return;
        }

        renderExistingNetwork(mc);

        Vec3 eye = mc.player.getEyePosition();
        Vec3 end = eye.add(mc.player.getLookAngle().scale(7));
        BlockHitResult hit = mc.level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.player));
        // The candidate comes from the hit face, so a miss has no usable placement spot and is
        // rejected here.
        if (hit.getType() == HitResult.Type.MISS) {
            return;
        }

        // Steps one block out from the face hit, e.g. aiming at the top of a block at y 64 gives a
        // candidate at y 65.
        BlockPos candidate = hit.getBlockPos().relative(hit.getDirection());
        boolean nearby = false;
        for (BlockPos tower : AirNetworkManager.knownTowers(mc.level)) {
            // Range is measured between tower tops, not bases, in squared blocks.
            if (tower.equals(candidate) || AirNetworkManager.towerTop(candidate).distanceToSqr(AirNetworkManager.towerTop(tower))
                    > AirNetworkManager.CONNECTION_RANGE * AirNetworkManager.CONNECTION_RANGE) {
                continue;
            }

            nearby = true;
            // Always green, since reachability is not tested for air links.
            Color color = new Color(0x9ede73);
            PackagePortTargetSelectionHandler.animateConnection(mc, AirNetworkManager.towerTop(candidate), AirNetworkManager.towerTop(tower), color);
            outlineTower(tower, color, "btb_air_candidate_");
        }

        if (nearby) {
            mc.player.displayClientMessage(Component.translatable("create_btb.cell_tower.valid")
                    .withStyle(style -> style.withColor(0x9ede73)), true);
        }
    }

    private static void renderExistingNetwork(Minecraft mc) {
        long now = mc.level.getGameTime();
        // Time 100 cached means time 109 reuses the list and time 110 refetches; a time below the
        // stored one also refetches.
        if (lastRefresh == Long.MIN_VALUE || now - lastRefresh >= 10 || now < lastRefresh) {
            cachedConnections = AirNetworkManager.knownConnections(mc.level);
            lastRefresh = now;
        }

        Color networkColor = new Color(0x70d6ff);
        for (AirNetworkManager.AirConnection connection : cachedConnections) {
            PackagePortTargetSelectionHandler.animateConnection(mc, AirNetworkManager.towerTop(connection.first()), AirNetworkManager.towerTop(connection.second()), networkColor);
            outlineTower(connection.first(), networkColor, "btb_air_a_");
            outlineTower(connection.second(), networkColor, "btb_air_b_");
        }

        Color portColor = new Color(0xffc15c);
        for (BlockPos portPos : AirNetworkManager.knownPorts(mc.level)) {
            // Only beeports targeting a cell tower are drawn; the tower position is the port
            // position plus the target's relative offset.
            if (mc.level.getBlockEntity(portPos) instanceof BeeportBlockEntity port && port.target instanceof CellTowerPackagePortTarget target) {
                BlockPos tower = portPos.offset(target.relativePos);
                PackagePortTargetSelectionHandler.animateConnection(mc, Vec3.atCenterOf(portPos), AirNetworkManager.towerTop(tower), portColor);
                // Only the beeport itself is outlined here, a single block tall.
                Outliner.getInstance().chaseAABB("btb_beeport_" + portPos.asLong(), new AABB(portPos))
                        .colored(portColor)
                        .lineWidth(1 / 16f)
                        .disableLineNormals();
            }
        }
    }

    private static boolean holdingTower(Minecraft mc) {
        return mc.player.getMainHandItem().is(BeyondTheBeltContent.CELL_TOWER_ITEM.get())
                || mc.player.getOffhandItem().is(BeyondTheBeltContent.CELL_TOWER_ITEM.get());
    }

    private static void outlineTower(BlockPos pos, Color color, String key) {
        // expandTowards(0, 1, 0) stretches the box one block up, so the outline covers the base
        // block and the one above it.
        Outliner.getInstance().chaseAABB(key + pos.asLong(), new AABB(pos).expandTowards(0, 1, 0))
                .colored(color)
                .lineWidth(1 / 16f)
                .disableLineNormals();
    }
}
