// Stand-in for NeoForge TicketController: forces chunks loaded per level and owner, keeping the forced set readable.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class TicketController {
    /** One forced chunk: its chunk coordinates and whether it is kept ticking. */
    public record ForcedChunk(int x, int z, boolean ticking) {
    }

    private final ResourceLocation id;
    private final Map<ServerLevel, Map<UUID, Set<ForcedChunk>>> forced = new WeakHashMap<>();

    public TicketController(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    /** Adds or removes the owner's ticket on a chunk; true when that changed what is forced. */
    public boolean forceChunk(ServerLevel level, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        ForcedChunk chunk = new ForcedChunk(chunkX, chunkZ, ticking);
        Map<UUID, Set<ForcedChunk>> byOwner = forced.computeIfAbsent(level, ignored -> new LinkedHashMap<>());
        if (add)
            return byOwner.computeIfAbsent(owner, ignored -> new LinkedHashSet<>()).add(chunk);
        Set<ForcedChunk> chunks = byOwner.get(owner);
        if (chunks == null || !chunks.remove(chunk))
            return false;
        if (chunks.isEmpty())
            byOwner.remove(owner);
        return true;
    }

    /** Stand-in reader: the chunks each owner holds forced in a level. */
    public Map<UUID, Set<ForcedChunk>> getForcedChunks(ServerLevel level) {
        Map<UUID, Set<ForcedChunk>> copy = new LinkedHashMap<>();
        forced.getOrDefault(level, Map.of()).forEach((owner, chunks) -> copy.put(owner, Set.copyOf(chunks)));
        return Collections.unmodifiableMap(copy);
    }
}
