// Stand-in for Ponder PonderScene: a scene's recorded schedule, its world and what it has shown while playing.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.world.level.Level;

public class PonderScene {
    /** Something shown from {@code startTick} for {@code duration} ticks (-1: for good). */
    public record Shown(String kind, Object element, int startTick, int duration) {
    }

    private final Level world;
    private final List<PonderInstruction> schedule = new ArrayList<>();
    private final List<PonderInstruction> activeSchedule = new ArrayList<>();
    private final Map<UUID, Object> elements = new HashMap<>();
    private final List<Shown> shown = new ArrayList<>();
    private final List<Integer> keyframes = new ArrayList<>();
    private String id;
    private String title;
    private int basePlateOffsetX;
    private int basePlateOffsetZ;
    private int basePlateSize;
    private float scale = 1;
    private float yOffset;
    private boolean finished;
    private int currentTime;

    public PonderScene(Level world) {
        this.world = world;
    }

    public Level getWorld() {
        return world;
    }

    public void addToSchedule(PonderInstruction instruction) {
        schedule.add(instruction);
    }

    public List<PonderInstruction> getSchedule() {
        return Collections.unmodifiableList(schedule);
    }

    /** Starts (or restarts) playing the schedule from tick 0. */
    public void begin() {
        // Unlike Ponder, whose begin also restores the scene's world from its schematic, this stub
        // leaves the world holding whatever blocks and entities an earlier run put into it.
        activeSchedule.clear();
        activeSchedule.addAll(schedule);
        schedule.forEach(instruction -> instruction.reset(this));
        elements.clear();
        shown.clear();
        keyframes.clear();
        finished = false;
        currentTime = 0;
    }

    /**
     * Runs one tick: each active instruction in order until the first blocking one, then the world.
     */
    public void tick() {
        for (Iterator<PonderInstruction> iterator = activeSchedule.iterator(); iterator.hasNext(); ) {
            PonderInstruction instruction = iterator.next();
            instruction.tick(this);
            if (instruction.isComplete()) {
                iterator.remove();
                if (instruction.isBlocking())
                    break;
                continue;
            }
            if (instruction.isBlocking())
                break;
        }
        if (world != null)
            world.tick();
        currentTime++;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public <T> T resolve(ElementLink<T> link) {
        Object element = elements.get(link.getId());
        return element == null ? null : link.cast(element);
    }

    public void addElement(ElementLink<?> link, Object element) {
        elements.put(link.getId(), element);
    }

    public void show(String kind, Object element, int duration) {
        shown.add(new Shown(kind, element, currentTime, duration));
    }

    /** Everything shown so far, in order. */
    public List<Shown> getShown() {
        return Collections.unmodifiableList(shown);
    }

    public void addKeyframe() {
        keyframes.add(currentTime);
    }

    public List<Integer> getKeyframes() {
        return Collections.unmodifiableList(keyframes);
    }

    public void markFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setTitle(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void configureBasePlate(int xOffset, int zOffset, int size) {
        this.basePlateOffsetX = xOffset;
        this.basePlateOffsetZ = zOffset;
        this.basePlateSize = size;
    }

    public int getBasePlateOffsetX() {
        return basePlateOffsetX;
    }

    public int getBasePlateOffsetZ() {
        return basePlateOffsetZ;
    }

    public int getBasePlateSize() {
        return basePlateSize;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
