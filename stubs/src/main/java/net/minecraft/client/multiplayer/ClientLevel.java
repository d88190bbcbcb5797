// Stand-in for Minecraft ClientLevel: the client's copy of a dimension (a Level with isClientSide true), kept in step with a server level's block updates.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    private final Level server;
    private int received;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
        this.server = null;
    }

    /** A client connected to the given server level from its start: it receives every block update that level sends. */
    public ClientLevel(Level server) {
        super(server.dimension(), true);
        this.server = server;
    }

    /**
     * Handles the block updates the server sent since the last call, each position once: the server's block state
     * is set here, then the block entity copy reads the server block entity's update tag (its client packet).
     */
    public void receiveUpdates() {
        if (server == null)
            return;
        Set<BlockPos> changed = new LinkedHashSet<>();
        for (; received < server.sentBlockUpdates.size(); received++)
            changed.add(server.sentBlockUpdates.get(received).pos());
        for (BlockPos pos : changed) {
            setBlock(pos, server.getBlockState(pos), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
            BlockEntity source = server.getBlockEntity(pos), copy = getBlockEntity(pos);
            if (source != null && copy != null)
                copy.handleUpdateTag(source.getUpdateTag(server.registryAccess()), registryAccess());
        }
    }
}
