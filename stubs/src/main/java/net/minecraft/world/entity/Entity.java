// Stand-in for Minecraft Entity: position, motion, rotation, removal, saving and NeoForge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Base entity keeping position, motion, rotation, removal state and saved data on the object, with
 * falling that collides only downward and a callback for each block the box overlaps.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final Direction[] BY_YAW = { Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST };

    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public double xo;
    public double yo;
    public double zo;
    public int tickCount;
    public float fallDistance;
    private boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    // Position and box

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public final void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getY() + getEyeHeight(), getZ());
    }

    // Rotation

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot))
            this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot))
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
    }

    /** The unit vector the entity looks along (pitch and yaw in degrees, yaw 0 facing +Z). */
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    /**
     * Ignores partialTicks and uses the current angles, unlike Minecraft, which blends from the
     * previous angles when partialTicks is not 1.
     */
    public Vec3 getViewVector(float partialTicks) {
        return calculateViewVector(getXRot(), getYRot());
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    /** Head yaw is not modelled here. */
    public void setYHeadRot(float yHeadRot) {
    }

    public Direction getDirection() {
        return BY_YAW[(int) Math.floor(getYRot() / 90.0 + 0.5) & 3];
    }

    // Motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    // Ticking and movement

    public void tick() {
        baseTick();
    }

    /**
     * Records the previous position and yaw and counts the tick itself, whereas in Minecraft the
     * server level does both before tick, and baseTick also handles fire, water and portals.
     */
    public void baseTick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = getYRot();
        tickCount++;
    }

    /**
     * Moves by the delta, stopping on the top of a solid block when falling (the stand-in only
     * collides vertically downwards), then reports every block the box is inside.
     */
    public void move(Vec3 delta) {
        double dy = delta.y;
        if (dy < 0 && level != null) {
            AABB box = getBoundingBox();
            double feet = getY();
            int fromY = (int) Math.floor(feet) - (feet == Math.floor(feet) ? 1 : 0);
            int toY = (int) Math.floor(feet + dy);
            search:
            for (int y = fromY; y >= toY; y--) {
                for (int x = (int) Math.floor(box.minX + 1.0E-7); x <= (int) Math.floor(box.maxX - 1.0E-7); x++) {
                    for (int z = (int) Math.floor(box.minZ + 1.0E-7); z <= (int) Math.floor(box.maxZ - 1.0E-7); z++) {
                        BlockState state = level.getBlockState(new BlockPos(x, y, z));
                        if (!state.isAir() && !state.canBeReplaced()) {
                            dy = Math.max(dy, y + 1 - feet);
                            break search;
                        }
                    }
                }
            }
        }
        setPos(getX() + delta.x, getY() + dy, getZ() + delta.z);
        onGround = delta.y < 0 && dy != delta.y;
        if (dy != delta.y)
            deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        if (onGround)
            fallDistance = 0;
        else if (dy < 0)
            fallDistance -= (float) dy;
        checkInsideBlocks();
    }

    protected void checkInsideBlocks() {
        if (level == null)
            return;
        AABB box = getBoundingBox();
        for (int x = (int) Math.floor(box.minX + 1.0E-7); x <= (int) Math.floor(box.maxX - 1.0E-7); x++)
            for (int y = (int) Math.floor(box.minY + 1.0E-7); y <= (int) Math.floor(box.maxY - 1.0E-7); y++)
                for (int z = (int) Math.floor(box.minZ + 1.0E-7); z <= (int) Math.floor(box.maxZ - 1.0E-7); z++) {
                    if (isRemoved())
                        return;
                    onInsideBlock(level.getBlockState(new BlockPos(x, y, z)));
                }
    }

    protected void onInsideBlock(BlockState state) {
    }

    // Interaction

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** NeoForge's pick-block result; plain entities give nothing. */
    public ItemStack getPickedResult(HitResult target) {
        return ItemStack.EMPTY;
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level == null || level.isClientSide)
            return null;
        // Sets no pickup delay and the item starts still, unlike Minecraft, which gives it a
        // default pickup delay and a small random motion.
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    // Removal

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    /**
     * Keeps the first reason and notifies nothing, unlike Minecraft, which also dismounts riders
     * and reports the removal to the level.
     */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null)
            removalReason = reason;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    // Saving

    /** NeoForge's per-entity data, saved under "NeoForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null)
            persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * Writes position as separate X, Y and Z doubles rather than Minecraft's Pos list, and leaves
     * out motion and rotation.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putUUID("UUID", uuid);
        tag.putBoolean("NoGravity", noGravity);
        if (persistentData != null)
            tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        uuid = tag.getUUID("UUID");
        noGravity = tag.getBoolean("NoGravity");
        persistentData = tag.contains("NeoForgeData") ? tag.getCompound("NeoForgeData").copy() : null;
        readAdditionalSaveData(tag);
    }

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /**
     * Minecraft also has unloading and dimension-change reasons.
     */
    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
