// Stand-in for Minecraft LivingEntity: health, dying with its death loot, hands and simple falling.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Living entity with clamped health, two hand slots and simple gravity.
 */
public abstract class LivingEntity extends Entity {
    private static final double GRAVITY = 0.08;

    private float health;
    private boolean dead;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offhandItem = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    // Hands

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND)
            mainHandItem = stack;
        else
            offhandItem = stack;
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public ItemStack getOffhandItem() {
        return offhandItem;
    }

    // Ticking

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved())
            travel();
    }

    /** Falls under gravity unless it has none, with air drag, and touches the blocks it passes. */
    protected void travel() {
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity())
            motion = motion.add(0, -GRAVITY, 0);
        setDeltaMovement(motion);
        move(motion);
        Vec3 after = getDeltaMovement();
        // Uses 0.6 for any ground block, where Minecraft reads the block's own friction.
        double friction = onGround() ? 0.6 * 0.91 : 0.91;
        setDeltaMovement(after.x * friction, after.y * 0.98, after.z * friction);
    }

    // Damage and death

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isRemoved() || isDeadOrDying() || amount <= 0)
            return false;
        // Subtracts the raw amount, without the armour or invulnerability ticks Minecraft applies.
        setHealth(getHealth() - amount);
        if (isDeadOrDying())
            die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (dead || isRemoved())
            return;
        dead = true;
        if (level() instanceof ServerLevel serverLevel)
            dropAllDeathLoot(serverLevel, source);
        // Removes at once, whereas Minecraft keeps a dying entity for its death animation first.
        remove(RemovalReason.KILLED);
    }

    /** Drops what the entity leaves behind; plain living entities have no loot here. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }

    // Saving

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health"))
            setHealth(tag.getFloat("Health"));
    }
}
