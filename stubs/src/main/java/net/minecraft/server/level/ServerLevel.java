// Stand-in for Minecraft ServerLevel: a server-side level of a MinecraftServer; particle sends are recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    /** Every particle burst sent from here, in order. */
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count, double xDist,
                                double yDist, double zDist, double speed) {
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities)
            if (entity instanceof ServerPlayer player && !player.isRemoved())
                players.add(player);
        return players;
    }

    /** Records the burst; returns how many players in this level are close enough (32 blocks) to see it. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist,
                                                         double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, xDist, yDist, zDist, speed));
        int seen = 0;
        for (ServerPlayer player : players())
            if (player.position().distanceToSqr(x, y, z) < 32 * 32)
                seen++;
        return seen;
    }
}
