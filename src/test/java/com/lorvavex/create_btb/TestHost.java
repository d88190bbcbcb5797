package com.lorvavex.create_btb;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInModLoader;

/**
 * Loads the mod once through the stand-in loader, as the client the mixin agent runs for, and
 * hands each test a fresh server and players in it.
 */
public final class TestHost {
    public static final StandInModLoader LOADER = StandInModLoader.load(Dist.CLIENT);

    private TestHost() {
    }

    public static MinecraftServer server() {
        return new MinecraftServer();
    }

    /** A player standing at pos in the level, looking from its eyes towards lookAt. */
    public static ServerPlayer player(ServerLevel level, Vec3 pos, Vec3 lookAt) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level);
        player.setPos(pos.x, pos.y, pos.z);
        Vec3 look = lookAt.subtract(player.getEyePosition()).normalize();
        player.setYRot((float) Math.toDegrees(Math.atan2(-look.x, look.z)));
        player.setXRot((float) Math.toDegrees(-Math.asin(look.y)));
        level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++)
            server.tick();
    }

    public static BlockPos pos(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }
}
