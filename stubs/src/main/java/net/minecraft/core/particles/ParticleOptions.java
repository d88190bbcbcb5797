// Stand-in for Minecraft ParticleOptions: a particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
