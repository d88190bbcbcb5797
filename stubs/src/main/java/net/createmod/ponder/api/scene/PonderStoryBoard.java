// Stand-in for Ponder PonderStoryBoard: a scene program, run once to record the scene's instructions.
package net.createmod.ponder.api.scene;

@FunctionalInterface
public interface PonderStoryBoard {
    void program(SceneBuilder scene, SceneBuildingUtil util);
}
