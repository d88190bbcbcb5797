package com.lorvavex.create_btb;

import static com.lorvavex.create_btb.TestHost.pos;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.port.BuoyPackagePortTarget;
import com.lorvavex.create_btb.content.port.PufferportBlockEntity;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInModLoader;

import org.junit.jupiter.api.Test;

/** Jobs 2, 3 and 11 (pufferport): buoy placement and water delivery between pufferports. */
class WaterTransportTest {
    private static final StandInModLoader LOADER = TestHost.LOADER;
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    /** Planks at y 61 for x -4..20, z -4..4; water at y 62 for x 0..16, z 0..2. */
    private static ServerLevel pond(MinecraftServer server) {
        ServerLevel level = server.overworld();
        for (int x = -4; x <= 20; x++)
            for (int z = -4; z <= 4; z++) {
                level.setBlock(pos(x, 61, z), Blocks.SPRUCE_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
                if (x >= 0 && x <= 16 && z >= 0 && z <= 2)
                    level.setBlock(pos(x, 62, z), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
            }
        return level;
    }

    private static boolean isBuoy(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(BeyondTheBeltContent.BUOY.get());
    }

    private static ServerPlayer holdingBuoys(ServerLevel level, Vec3 lookAt) {
        ServerPlayer player = TestHost.player(level, new Vec3(-2.5, 62, 1.5), lookAt);
        player.setItemInHand(HAND, new ItemStack(BeyondTheBeltContent.BUOY_ITEM.get(), 8));
        return player;
    }

    private static UseOnContext clickAsClient(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        return new UseOnContext(player, HAND, player.level().clip(new ClipContext(eye,
                eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)));
    }

    @Test
    void buoyLandsOnTheWaterInSightOrPlacesAsUsual() {
        ServerLevel level = pond(TestHost.server());
        var item = BeyondTheBeltContent.BUOY_ITEM.get();
        ServerPlayer player = holdingBuoys(level, new Vec3(1.5, 62.9, 1.5));
        assertTrue(item.use(level, player, HAND).getResult().consumesAction());
        assertTrue(isBuoy(level, pos(1, 63, 1)));
        assertEquals(7, player.getMainHandItem().getCount());

        player = holdingBuoys(level, new Vec3(0.5, 62.05, 0.5));
        UseOnContext click = clickAsClient(player);
        assertEquals(pos(0, 61, 0), click.getClickedPos());
        assertTrue(item.useOn(click).consumesAction());
        assertTrue(isBuoy(level, pos(0, 63, 0)));

        player = holdingBuoys(level, new Vec3(-1.5, 61.9, 3.5));
        assertFalse(item.use(level, player, HAND).getResult().consumesAction());
        assertTrue(item.useOn(clickAsClient(player)).consumesAction());
        assertTrue(isBuoy(level, pos(-2, 62, 3)));
        assertEquals(7, player.getMainHandItem().getCount());
    }
}
