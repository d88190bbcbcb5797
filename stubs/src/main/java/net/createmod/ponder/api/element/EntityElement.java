// Stand-in for Ponder EntityElement: a scene element wrapping one entity of the scene's world.
package net.createmod.ponder.api.element;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;

public class EntityElement {
    private final Entity entity;

    public EntityElement(Entity entity) {
        this.entity = entity;
    }

    public void ifPresent(Consumer<Entity> action) {
        if (entity != null)
            action.accept(entity);
    }

    public Entity get() {
        return entity;
    }
}
