// Stand-in for Minecraft ParticleTypes: the vanilla particle types the mod spawns, registered under minecraft ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType BUBBLE = register("bubble");
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType FALLING_HONEY = register("falling_honey");
    public static final SimpleParticleType SPLASH = register("splash");

    private static SimpleParticleType register(String name) {
        // Minecraft passes each SimpleParticleType an override-limiter flag; this stub passes
        // none.
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name),
                new SimpleParticleType());
    }
}
