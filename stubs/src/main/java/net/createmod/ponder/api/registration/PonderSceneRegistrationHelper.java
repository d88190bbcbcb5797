// Stand-in for Ponder PonderSceneRegistrationHelper: collects the story boards attached to components.
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public class PonderSceneRegistrationHelper<T> {
    /** One scene attached to a component, built on the named schematic. */
    public record StoryBoardEntry<T>(T component, ResourceLocation schematicLocation, PonderStoryBoard storyBoard) {
    }

    private final List<StoryBoardEntry<T>> entries = new ArrayList<>();

    public StoryBoardEntry<T> addStoryBoard(T component, ResourceLocation schematicLocation,
                                            PonderStoryBoard storyBoard) {
        StoryBoardEntry<T> entry = new StoryBoardEntry<>(component, schematicLocation, storyBoard);
        entries.add(entry);
        return entry;
    }

    public List<StoryBoardEntry<T>> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
