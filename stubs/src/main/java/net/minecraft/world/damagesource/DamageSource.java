// Stand-in for Minecraft DamageSource: what dealt damage (its message id).
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}
