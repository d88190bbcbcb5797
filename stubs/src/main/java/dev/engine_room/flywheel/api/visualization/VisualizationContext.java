// Stand-in for Flywheel VisualizationContext: the context a visual is created in.
package dev.engine_room.flywheel.api.visualization;

public interface VisualizationContext {
}
