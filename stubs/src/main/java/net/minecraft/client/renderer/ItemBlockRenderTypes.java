// Stand-in for Minecraft ItemBlockRenderTypes: which render layer each block is drawn in.
package net.minecraft.client.renderer;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> RENDER_LAYERS = new ConcurrentHashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        RENDER_LAYERS.put(block, type);
    }

    /** Every layer set so far, by block. */
    public static Map<Block, RenderType> getRenderLayers() {
        return Collections.unmodifiableMap(RENDER_LAYERS);
    }
}
