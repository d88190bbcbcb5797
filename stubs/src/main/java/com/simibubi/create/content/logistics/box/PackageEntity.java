// Stand-in for Create PackageEntity: a package lying or flying in the world; picked up by hand, broken open by damage.
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.AllEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;

public class PackageEntity extends LivingEntity {
    public ItemStack box = ItemStack.EMPTY;
    public int insertionDelay;

    public PackageEntity(EntityType<? extends PackageEntity> type, Level level) {
        super(type, level);
        insertionDelay = 30;
    }

    public static PackageEntity fromItemStack(Level level, Vec3 position, ItemStack itemstack) {
        PackageEntity entity = AllEntityTypes.PACKAGE.create(level);
        entity.setPos(position);
        entity.setBox(itemstack);
        return entity;
    }

    public ItemStack getBox() {
        return box;
    }

    public void setBox(ItemStack box) {
        this.box = box;
    }

    /**
     * Returns a fixed 5 rather than reading the max-health attribute as LivingEntity does.
     */
    @Override
    public float getMaxHealth() {
        return 5.0F;
    }

    /** The entity is as wide and tall as its box's style. */
    @Override
    public float getBbWidth() {
        return PackageItem.isPackage(box) ? PackageItem.getWidth(box) : super.getBbWidth();
    }

    @Override
    public float getBbHeight() {
        return PackageItem.isPackage(box) ? PackageItem.getHeight(box) : super.getBbHeight();
    }

    @Override
    public void tick() {
        super.tick();
        if (insertionDelay > 0)
            insertionDelay--;
        if (!level().isClientSide() && box.isEmpty())
            discard();
    }

    /** Liquids buoy a package up. */
    @Override
    protected void onInsideBlock(BlockState state) {
        if (!state.getFluidState().isEmpty())
            setDeltaMovement(getDeltaMovement().multiply(0.5, 0, 0.5).add(0, 0.06, 0));
    }

    /** An empty hand takes the box. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!player.getItemInHand(hand).isEmpty())
            return super.interact(player, hand);
        if (player.level().isClientSide())
            return InteractionResult.SUCCESS;
        player.setItemInHand(hand, box);
        discard();
        return InteractionResult.SUCCESS;
    }

    /** Enough damage to kill it breaks the box open (death loot); a lesser hit knocks the box loose. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || !isAlive() || amount <= 0)
            return false;
        if (amount >= getHealth())
            return super.hurt(source, amount);
        spawnAtLocation(box.copy());
        discard();
        return true;
    }

    /** Breaking open spills the package's contents. */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        super.dropAllDeathLoot(level, source);
        ItemStackHandler contents = PackageItem.getContents(box);
        for (int i = 0; i < contents.getSlots(); i++) {
            ItemStack stack = contents.getStackInSlot(i);
            if (!stack.isEmpty())
                spawnAtLocation(stack.copy());
        }
    }

    @Override
    public ItemStack getPickedResult(HitResult target) {
        return box.copy();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Box", box.saveOptional(level().registryAccess()));
        tag.putInt("InsertionDelay", insertionDelay);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        box = ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Box"));
        insertionDelay = tag.getInt("InsertionDelay");
    }
}
