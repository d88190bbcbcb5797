// Stand-in for Create FrogportSounds: the frogport's client sounds, played through the level at the port.
package com.simibubi.create.content.logistics.packagePort.frogport;

import com.simibubi.create.AllSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class FrogportSounds {
    public void open(Level level, BlockPos pos) {
        play(level, pos, AllSoundEvents.FROGPORT_OPEN, 1f, 1f);
    }

    public void close(Level level, BlockPos pos) {
        play(level, pos, AllSoundEvents.FROGPORT_CLOSE, 1f, 1f);
    }

    public void catchPackage(Level level, BlockPos pos) {
        play(level, pos, AllSoundEvents.FROGPORT_CATCH, 1f, 1f);
    }

    public void depositPackage(Level level, BlockPos pos) {
        play(level, pos, AllSoundEvents.FROGPORT_DEPOSIT, 1f, 1f);
    }

    private static void play(Level level, BlockPos pos, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, pos, sound, SoundSource.BLOCKS, volume, pitch);
    }
}
