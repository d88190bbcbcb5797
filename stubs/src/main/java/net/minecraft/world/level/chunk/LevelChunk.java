// Stand-in for Minecraft LevelChunk: a loaded 16x16 column of a level; blocks live in the level, read through here.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return level;
    }

    private void checkInside(BlockPos blockPos) {
        if (blockPos.getX() >> 4 != pos.x || blockPos.getZ() >> 4 != pos.z)
            throw new IllegalArgumentException(blockPos + " is not in chunk " + pos);
    }

    public BlockState getBlockState(BlockPos blockPos) {
        checkInside(blockPos);
        return level.getBlockState(blockPos);
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos blockPos) {
        checkInside(blockPos);
        return level.getBlockEntity(blockPos);
    }
}
