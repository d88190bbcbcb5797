// Stand-in for Ponder SceneBuilder: records a scene's instructions and settings onto its PonderScene.
package net.createmod.ponder.api.scene;

import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.DelayInstruction;
import net.createmod.ponder.foundation.instruction.PonderInstruction;

/**
 * Offers only world, overlay and effect instruction groups, whereas Ponder's scene builder also
 * provides special and debug instruction groups.
 */
public class SceneBuilder {
    protected final PonderScene scene;
    private final WorldInstructions world;
    private final OverlayInstructions overlay;
    private final EffectInstructions effects;

    public SceneBuilder(PonderScene scene) {
        this.scene = scene;
        this.world = new WorldInstructions(this);
        this.overlay = new OverlayInstructions(this);
        this.effects = new EffectInstructions(this);
    }

    public PonderScene getScene() {
        return scene;
    }

    public WorldInstructions world() {
        return world;
    }

    public OverlayInstructions overlay() {
        return overlay;
    }

    public EffectInstructions effects() {
        return effects;
    }

    public void title(String sceneId, String title) {
        scene.setTitle(sceneId, title);
    }

    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        scene.configureBasePlate(xOffset, zOffset, basePlateSize);
    }

    public void scaleSceneView(float factor) {
        scene.setScale(factor);
    }

    public void setSceneOffsetY(float yOffset) {
        scene.setYOffset(yOffset);
    }

    /** Blocks the schedule for the given ticks. */
    public void idle(int ticks) {
        addInstruction(new DelayInstruction(ticks));
    }

    public void addKeyframe() {
        addInstruction(PonderInstruction.simple("keyframe", PonderScene::addKeyframe));
    }

    public void markAsFinished() {
        addInstruction(PonderInstruction.simple("markAsFinished", PonderScene::markFinished));
    }

    public void addInstruction(PonderInstruction instruction) {
        scene.addToSchedule(instruction);
    }
}
