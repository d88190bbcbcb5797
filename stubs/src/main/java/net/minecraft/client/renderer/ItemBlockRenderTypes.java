// Stand-in for Minecraft ItemBlockRenderTypes: which render layer each block is drawn in.
package net.minecraft.client.renderer;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> RENDER_LAYERS = new ConcurrentHashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        RENDER_LAYERS.put(block, type);
    }

    /** The layer the block is drawn in; solid unless one was set. */
    public static RenderType getChunkRenderType(BlockState state) {
        return RENDER_LAYERS.getOrDefault(state.getBlock(), RenderType.solid());
    }

    /** Every layer set so far, by block. */
    public static Map<Block, RenderType> getRenderLayers() {
        return Collections.unmodifiableMap(RENDER_LAYERS);
    }
}
