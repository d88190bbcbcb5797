// Stand-in for Ponder WorldInstructions: scene instructions that change the scene's world.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;
import java.util.function.Function;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WorldInstructions {
    /** Block flag used for scene edits: update clients, no neighbour updates. */
    private static final int FLAGS = 2;

    /** A section faded in from a direction. */
    public record Section(Selection selection, Direction fadeInDirection) {
    }

    protected final SceneBuilder builder;

    public WorldInstructions(SceneBuilder builder) {
        this.builder = builder;
    }

    /**
     * spawnParticles is ignored in this stub, whereas Ponder spawns particles where blocks are
     * replaced when it is true.
     */
    public void setBlocks(Selection selection, BlockState state, boolean spawnParticles) {
        builder.addInstruction(PonderInstruction.simple("setBlocks", scene -> {
            for (BlockPos pos : selection)
                scene.getWorld().setBlock(pos, state, FLAGS);
        }));
    }

    /**
     * As in setBlocks, spawnParticles has no effect in this stub, unlike Ponder.
     */
    public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) {
        builder.addInstruction(PonderInstruction.simple("setBlock",
                scene -> scene.getWorld().setBlock(pos, state, FLAGS)));
    }

    public void showSection(Selection selection, Direction fadeInDirection) {
        Section section = new Section(selection, fadeInDirection);
        builder.addInstruction(PonderInstruction.simple("showSection", scene -> scene.show("section", section, -1)));
    }

    public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> action) {
        builder.addInstruction(PonderInstruction.simple("modifyBlockEntity", scene -> {
            BlockEntity blockEntity = scene.getWorld().getBlockEntity(pos);
            if (type.isInstance(blockEntity))
                action.accept(type.cast(blockEntity));
        }));
    }

    public void modifyEntity(ElementLink<EntityElement> link, Consumer<Entity> action) {
        builder.addInstruction(PonderInstruction.simple("modifyEntity", scene -> {
            EntityElement element = scene.resolve(link);
            if (element != null)
                element.ifPresent(action);
        }));
    }

    /** Creates the entity in the scene's world when the instruction runs. */
    public ElementLink<EntityElement> createEntity(Function<Level, Entity> factory) {
        ElementLink<EntityElement> link = new ElementLink<>(EntityElement.class);
        builder.addInstruction(PonderInstruction.simple("createEntity", scene -> {
            Entity entity = factory.apply(scene.getWorld());
            scene.getWorld().addFreshEntity(entity);
            scene.addElement(link, new EntityElement(entity));
        }));
        return link;
    }
}
