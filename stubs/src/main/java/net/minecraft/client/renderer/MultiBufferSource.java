// Stand-in for Minecraft MultiBufferSource: hands out a vertex consumer per render type; BufferSource's tell which type they are.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** One recording consumer per render type, so a recorded render shows the type it went into. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Recorder> buffers = new LinkedHashMap<>();

        @Override
        public Recorder getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, Recorder::new);
        }
    }

    record Recorder(RenderType renderType) implements VertexConsumer {
    }
}
