// Stand-in for Minecraft MultiBufferSource: hands out a vertex consumer per render type; BufferSource records the vertices.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Keeps one recording consumer per render type, in the order the types were first asked for. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Recorder> buffers = new LinkedHashMap<>();

        @Override
        public Recorder getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, Recorder::new);
        }

        public Map<RenderType, Recorder> getBuffers() {
            return Collections.unmodifiableMap(buffers);
        }
    }

    /** One recorded vertex with its attributes. */
    final class Vertex {
        public final float x, y, z;
        public int red = 255, green = 255, blue = 255, alpha = 255;
        public float u, v;
        public int overlay, light;
        public float normalX, normalY, normalZ;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /** A vertex consumer that keeps every vertex pushed into it. */
    final class Recorder implements VertexConsumer {
        private final RenderType renderType;
        private final List<Vertex> vertices = new ArrayList<>();

        public Recorder(RenderType renderType) {
            this.renderType = renderType;
        }

        public RenderType renderType() {
            return renderType;
        }

        public List<Vertex> vertices() {
            return Collections.unmodifiableList(vertices);
        }

        private Vertex last() {
            if (vertices.isEmpty())
                throw new IllegalStateException("No vertex started");
            return vertices.get(vertices.size() - 1);
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices.add(new Vertex(x, y, z));
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            Vertex v = last();
            v.red = red;
            v.green = green;
            v.blue = blue;
            v.alpha = alpha;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            last().u = u;
            last().v = v;
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            last().overlay = overlay;
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            last().light = light;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            Vertex v = last();
            v.normalX = x;
            v.normalY = y;
            v.normalZ = z;
            return this;
        }

        @Override
        public String toString() {
            return "Recorder[" + renderType.name() + ", " + vertices.size() + " vertices]";
        }
    }
}
