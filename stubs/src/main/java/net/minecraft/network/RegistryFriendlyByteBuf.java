// Stand-in for Minecraft RegistryFriendlyByteBuf: the network buffer type data component stream codecs are bound to.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public abstract class RegistryFriendlyByteBuf extends ByteBuf {
}
