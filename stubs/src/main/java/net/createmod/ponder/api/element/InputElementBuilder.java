// Stand-in for Ponder InputElementBuilder: the control hint (click, held item) a scene shows.
package net.createmod.ponder.api.element;

import net.createmod.catnip.math.Pointing;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Records only a right click and an item, unlike Ponder's builder, which also offers left click,
 * scroll and sneak hints.
 */
public class InputElementBuilder {
    private final Vec3 position;
    private final Pointing pointing;
    private final int duration;
    private boolean rightClick;
    private ItemStack item;

    public InputElementBuilder(Vec3 position, Pointing pointing, int duration) {
        this.position = position;
        this.pointing = pointing;
        this.duration = duration;
    }

    public InputElementBuilder rightClick() {
        this.rightClick = true;
        return this;
    }

    public InputElementBuilder withItem(ItemStack stack) {
        this.item = stack;
        return this;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Pointing getPointing() {
        return pointing;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isRightClick() {
        return rightClick;
    }

    /** The item shown, or null. */
    public ItemStack getItem() {
        return item;
    }
}
