// Stand-in for Mojang Blaze3D VertexConsumer: the buffer a renderer draws into (models are recorded, not drawn, here).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
