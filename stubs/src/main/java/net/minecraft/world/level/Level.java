// Stand-in for Minecraft Level: a world of block states (by BlockPos.asLong, air where absent), block entities and entities that ticks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft, where client block updates, sounds, comparator updates and block entity
 * changes go out to players and chunks, this stub only appends each one to the public lists below
 * and sends nothing.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");
    public static final ResourceKey<Level> END = dimensionKey("the_end");

    private static final Direction[] UPDATE_ORDER =
            {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final boolean isClientSide;
    /**
     * Seeded with 0 here, so every level starts the same random sequence; Minecraft's Level
     * creates its random without a fixed seed.
     */
    public final RandomSource random = RandomSource.create(0L);
    private final ResourceKey<Level> dimension;
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final DamageSources damageSources = new DamageSources();
    private final Map<Long, BlockState> blockStates = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    /** Every sound played here, in order. */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    /** Every block change sent to clients (sendBlockUpdated), in order. */
    public final List<BlockUpdate> sentBlockUpdates = new ArrayList<>();
    /** Positions whose block entity reported a change (blockEntityChanged). */
    public final Set<BlockPos> changedBlockEntities = new HashSet<>();
    /** Positions that asked comparators around them to re-read (updateNeighbourForOutputSignal). */
    public final List<BlockPos> outputSignalUpdates = new ArrayList<>();

    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound,
                              SoundSource source, float volume, float pitch) {
    }

    public record BlockUpdate(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> dimensionKey(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        // This stub always returns the empty registry access; Minecraft's level returns the
        // registries it was created with.
        return RegistryAccess.EMPTY;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    // Bounds and chunks

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && pos.getX() >= -30000000 && pos.getZ() >= -30000000
                && pos.getX() < 30000000 && pos.getZ() < 30000000;
    }

    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos) && hasChunkAt(pos);
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunkSource.hasChunk(chunkX, chunkZ);
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    /** The chunk, loading it if needed. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunkSource.getChunk(chunkX, chunkZ, true);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    // Blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Out-of-bounds positions give plain air here, for x or z past the border as well as for
        // height; Minecraft gives void air for positions outside the build height.
        if (!isInWorldBounds(pos))
            return Blocks.AIR.defaultBlockState();
        getChunkAt(pos);
        BlockState state = blockStates.get(pos.asLong());
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Stores the state; the old block's onRemove runs (server), a block entity the new state cannot hold is
     * removed, the new block's onPlace runs (server), an EntityBlock gets its block entity, then clients,
     * neighbours and neighbour shapes are told as the flags ask.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isInWorldBounds(pos))
            return false;
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old == state)
            return false;
        long key = at.asLong();
        if (state.isAir())
            blockStates.remove(key);
        else
            blockStates.put(key, state);

        boolean movedByPiston = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide)
            old.onRemove(this, at, state, movedByPiston);
        BlockEntity stale = blockEntities.get(key);
        if (stale != null && (!state.hasBlockEntity() || !stale.getType().isValid(state)))
            removeBlockEntity(at);
        if (!getBlockState(at).is(state.getBlock()))
            return false;

        if (!isClientSide)
            state.onPlace(this, at, old, movedByPiston);
        if (state.hasBlockEntity() && getBlockState(at) == state) {
            BlockEntity existing = blockEntities.get(key);
            if (existing == null) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(at, state);
                if (created != null)
                    addAndRegisterBlockEntity(created);
            } else {
                existing.setBlockState(state);
            }
        }

        if (getBlockState(at) == state) {
            if ((flags & Block.UPDATE_CLIENTS) != 0 && (!isClientSide || (flags & Block.UPDATE_INVISIBLE) == 0))
                sendBlockUpdated(at, old, state, flags);
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
                blockUpdated(at, old.getBlock());
                if (!isClientSide && state.hasAnalogOutputSignal())
                    updateNeighbourForOutputSignal(at, state.getBlock());
            }
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0)
                state.updateNeighbourShapes(this, at,
                        flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS), recursionLeft - 1);
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        FluidState fluid = getFluidState(pos);
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Replaces the block with its fluid (or air). Drops are not produced: the stand-in has no loot tables. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir())
            return false;
        // Minecraft also fires the break-effect level event and a block-destroyed game event
        // around this write; this stub does neither and ignores the entity argument.
        FluidState fluid = getFluidState(pos);
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        sentBlockUpdates.add(new BlockUpdate(pos.immutable(), oldState, newState, flags));
    }

    // Neighbour updates and redstone

    @Override
    public void blockUpdated(BlockPos pos, Block block) {
        updateNeighborsAt(pos, block);
    }

    /**
     * Here each neighbour change runs at once and recursively through the block's handler, while
     * Minecraft's server queues these updates and works them off in order.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : UPDATE_ORDER)
            neighborChanged(pos.relative(direction), block, pos);
    }

    /** Delivers a neighbour change to the block at pos (its neighborChanged). */
    public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        getBlockState(pos).handleNeighborChanged(this, pos, neighborBlock, neighborPos, false);
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        outputSignalUpdates.add(pos.immutable());
    }

    public void blockEntityChanged(BlockPos pos) {
        changedBlockEntities.add(pos.immutable());
    }

    /** Power reaching pos's block from its side facing direction (strong power counts through conductors). */
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getDirectSignal(pos.relative(direction), direction));
            if (best >= 15)
                break;
        }
        return best;
    }

    public boolean hasSignal(BlockPos pos, Direction direction) {
        return getSignal(pos, direction) > 0;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values())
            if (hasSignal(pos.relative(direction), direction))
                return true;
        return false;
    }

    // Block entities

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        // This stub only returns a block entity that is already stored; Minecraft's chunk creates
        // a missing one on lookup when the state there has a block entity.
        if (!isInWorldBounds(pos))
            return null;
        long key = pos.asLong();
        BlockEntity blockEntity = blockEntities.get(key);
        if (blockEntity != null && blockEntity.isRemoved()) {
            blockEntities.remove(key);
            return null;
        }
        return blockEntity;
    }

    private void addAndRegisterBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(blockEntity.getBlockPos().asLong(), blockEntity);
        if (previous != null && previous != blockEntity)
            previous.setRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos.asLong());
        if (blockEntity != null)
            blockEntity.setRemoved();
    }

    /** NeoForge: the capability at pos, from the providers registered for the block entity there. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, context);
    }

    // Entities

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved())
            return false;
        UUID uuid = entity.getUUID();
        for (Entity existing : entities)
            if (existing == entity || existing.getUUID().equals(uuid))
                return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities)
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area)) {
                T typed = type.cast(entity);
                if (filter.test(typed))
                    found.add(typed);
            }
        return found;
    }

    // Sounds

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                          float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    // Ticking

    /** One game tick: game time advances, ticking block entities tick, then entities tick; removed entities go. */
    public void tick() {
        gameTime++;
        tickBlockEntities();
        for (Entity entity : new ArrayList<>(entities))
            if (!entity.isRemoved() && entity.level() == this)
                entity.tick();
        entities.removeIf(entity -> entity.isRemoved() || entity.level() != this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            BlockPos pos = blockEntity.getBlockPos();
            if (blockEntity.isRemoved() || blockEntities.get(pos.asLong()) != blockEntity)
                continue;
            BlockState state = getBlockState(pos);
            if (!blockEntity.getType().isValid(state))
                continue;
            BlockEntityTicker ticker = state.getTicker(this, blockEntity.getType());
            if (ticker != null)
                ticker.tick(this, pos, state, blockEntity);
        }
    }
}
