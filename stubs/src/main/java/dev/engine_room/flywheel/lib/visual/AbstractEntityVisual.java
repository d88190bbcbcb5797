// Stand-in for Flywheel AbstractEntityVisual: base of an instanced entity visual.
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class AbstractEntityVisual<T extends Entity> {
    protected final VisualizationContext visualizationContext;
    protected final T entity;
    protected final Level level;

    public AbstractEntityVisual(VisualizationContext visualizationContext, T entity, float partialTick) {
        this.visualizationContext = visualizationContext;
        this.entity = entity;
        this.level = entity.level();
    }
}
