// Stand-in for Minecraft ItemEntity: a dropped item stack lying or falling in the world.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Dropped stack falling at 0.04 per tick, which never despawns, merges or is picked up, unlike
 * Minecraft's.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity())
            motion = motion.add(0, -0.04, 0);
        setDeltaMovement(motion);
        move(motion);
        Vec3 after = getDeltaMovement();
        // Uses 0.6 for any ground block, where Minecraft reads the block's own friction.
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(after.x * friction, after.y * 0.98, after.z * friction);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (!item.isEmpty())
            tag.put("Item", item.save(level().registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        item = tag.contains("Item") ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
        if (item.isEmpty())
            discard();
    }
}
