// Stand-in for Create PackagePortTargetType: a registered kind of port target, giving its save and network codecs.
package com.simibubi.create.content.logistics.packagePort;

import com.mojang.serialization.MapCodec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public interface PackagePortTargetType {
    MapCodec<? extends PackagePortTarget> codec();

    StreamCodec<? super ByteBuf, ? extends PackagePortTarget> streamCodec();
}
