/*
 * Holds a portal's link state and drives its animation. A confirmed link is a link id plus the
 * partner's dimension and position. A pending link holds the dimension, position and player read
 * from a tuned item's block-entity data. On the server the pending link is retried on load and on
 * every tick until QuantumNetworkManager settles it via setPair or clearPendingLink. A linked
 * portal asks the manager, every lazy tick, to keep its pair loaded and to validate it.
 * activityTicks, set by triggerTransfer, counts down each tick and steers the extension value used
 * for rendering.
 */
package com.lorvavex.create_btb.content.quantum;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;

import java.util.List;
import java.util.UUID;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class QuantumPortalBlockEntity extends SmartBlockEntity {
    private static final String PARTNER_DIMENSION = "PartnerDimension";
    private static final String PARTNER_POS = "PartnerPos";
    private static final String LINK_ID = "QuantumLinkId";

    private ResourceKey<Level> partnerDimension;
    private BlockPos partnerPos;
    private UUID linkId;
    /**
     * Pending fields arrive through read from the keys QuantumPortalBlockItem writes into the
     * item's block-entity data.
     */
    private ResourceKey<Level> pendingDimension;
    private BlockPos pendingPos;
    private UUID pendingPlayer;
    /**
     * Remaining ticks of transfer activity; while above zero the extension chases 1.
     */
    private int activityTicks;
    private final LerpedFloat extension;

    public QuantumPortalBlockEntity(BlockPos pos, BlockState state) {
        this(BeyondTheBeltContent.QUANTUM_PORTAL_BE.get(), pos, state);
    }

    public QuantumPortalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // lazyTick then runs once every 10 ticks instead of every tick.
        setLazyTickRate(10);
        extension = LerpedFloat.linear().startWithValue(0).chase(0, 0.025, LerpedFloat.Chaser.EXP);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level == null) {
            return;
        }

        // Registration happens on both sides; pending and linking work below is server only.
        QuantumNetworkManager.registerPortal(level, worldPosition);
        if (!level.isClientSide) {
            tryCompletePendingLink();
            if (isLinked()) {
                QuantumNetworkManager.keepPairLoaded(this);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level != null && !level.isClientSide && pendingDimension != null) {
            tryCompletePendingLink();
        }
        if (activityTicks > 0) {
            activityTicks--;
        }
        // Active portals extend quickly at speed 0.09 and retract slowly at 0.025. For example,
        // triggerTransfer's 90 ticks keep the target at 1 for 90 ticks, about 4.5 seconds at 20
        // ticks per second, before it falls back to 0.
        extension.chase(activityTicks > 0 ? 1 : 0, activityTicks > 0 ? 0.09 : 0.025, LerpedFloat.Chaser.EXP);
        extension.tickChaser();
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (level != null && !level.isClientSide && isLinked()) {
            QuantumNetworkManager.keepPairLoaded(this);
            // Runs only while linked, so an unlinked portal does no pair upkeep.
            QuantumNetworkManager.validatePair(this);
        }
    }

    @Override
    public void invalidate() {
        if (level != null) {
            // Only unregisters; unlinking the pair happens in destroy, not here.
            QuantumNetworkManager.unregisterPortal(level, worldPosition);
        }
        super.invalidate();
    }

    @Override
    public void destroy() {
        if (level != null && !level.isClientSide) {
            QuantumNetworkManager.unlink(this);
        }
        QuantumNetworkManager.unregisterPortal(level, worldPosition);
        super.destroy();
    }

    public boolean isLinked() {
        // All three fields must be set; a partial link counts as unlinked everywhere, including in
        // write and the comparator output.
        return linkId != null && partnerDimension != null && partnerPos != null;
    }

    @Nullable
    public UUID getLinkId() {
        return linkId;
    }

    @Nullable
    public ResourceKey<Level> getPartnerDimension() {
        return partnerDimension;
    }

    @Nullable
    public BlockPos getPartnerPos() {
        return partnerPos;
    }

    @Nullable
    public UUID getPendingPlayer() {
        return pendingPlayer;
    }

    public int visualVariant() {
        // floorMod keeps the result in 0 to 4 even for a negative hash. For example, a hash of -7
        // gives 3, where -7 % 5 would give -2. An unlinked portal always uses variant 0.
        return linkId == null ? 0 : Math.floorMod(linkId.hashCode(), 5);
    }

    public float getExtension(float partialTicks) {
        return extension.getValue(partialTicks);
    }

    public void triggerTransfer() {
        activityTicks = 90;
        if (level != null && !level.isClientSide) {
            // Sends the new activity count so clients animate the extension too.
            notifyUpdate();
        }
    }

    public void setPair(UUID id, ResourceKey<Level> dimension, BlockPos pos) {
        linkId = id;
        partnerDimension = dimension;
        // The position is stored immutable so a mutable position passed in cannot change the
        // stored partner later.
        partnerPos = pos.immutable();
        // Completing a link discards the pending tuning, which stops the retries in tick.
        pendingDimension = null;
        pendingPos = null;
        pendingPlayer = null;
        notifyUpdate();
    }

    void clearPair() {
        linkId = null;
        partnerDimension = null;
        partnerPos = null;
        // Zeroing activity lets the extension start retracting on the next tick.
        activityTicks = 0;
        notifyUpdate();
    }

    void clearPendingLink() {
        pendingDimension = null;
        pendingPos = null;
        pendingPlayer = null;
        notifyUpdate();
    }

    private void tryCompletePendingLink() {
        if (pendingDimension == null || pendingPos == null || level == null || level.isClientSide) {
            return;
        }
        QuantumNetworkManager.completePlacementLink(this, pendingDimension, pendingPos);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Link data is written only as a complete set, matching isLinked, so read never sees half
        // a link.
        if (isLinked()) {
            tag.putUUID(LINK_ID, linkId);
            tag.putString(PARTNER_DIMENSION, partnerDimension.location().toString());
            tag.putLong(PARTNER_POS, partnerPos.asLong());
        }
        if (pendingDimension != null && pendingPos != null) {
            // Uses the item's key names, so tuning data copied from the item and data saved by
            // this block entity share one format.
            tag.putString(QuantumPortalBlockItem.PENDING_DIMENSION, pendingDimension.location().toString());
            tag.putLong(QuantumPortalBlockItem.PENDING_POS, pendingPos.asLong());
            if (pendingPlayer != null) {
                tag.putUUID(QuantumPortalBlockItem.PENDING_PLAYER, pendingPlayer);
            }
        }
        tag.putInt("QuantumActivity", activityTicks);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // Absent keys reset the fields to null rather than keeping old values, so a save or sync
        // without a link clears any stale link.
        if (tag.hasUUID(LINK_ID) && tag.contains(PARTNER_DIMENSION) && tag.contains(PARTNER_POS)) {
            linkId = tag.getUUID(LINK_ID);
            partnerDimension = dimension(tag.getString(PARTNER_DIMENSION));
            partnerPos = BlockPos.of(tag.getLong(PARTNER_POS));
        } else {
            linkId = null;
            partnerDimension = null;
            partnerPos = null;
        }
        // The player key is optional here, as in QuantumPortalBlockItem.isTuned.
        if (tag.contains(QuantumPortalBlockItem.PENDING_DIMENSION) && tag.contains(QuantumPortalBlockItem.PENDING_POS)) {
            pendingDimension = dimension(tag.getString(QuantumPortalBlockItem.PENDING_DIMENSION));
            pendingPos = BlockPos.of(tag.getLong(QuantumPortalBlockItem.PENDING_POS));
            pendingPlayer = tag.hasUUID(QuantumPortalBlockItem.PENDING_PLAYER)
                ? tag.getUUID(QuantumPortalBlockItem.PENDING_PLAYER)
                : null;
        } else {
            pendingDimension = null;
            pendingPos = null;
            pendingPlayer = null;
        }
        activityTicks = tag.getInt("QuantumActivity");
    }

    private static ResourceKey<Level> dimension(String id) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id));
    }

    @Override
    protected AABB createRenderBoundingBox() {
        // Inflating by 2 blocks on each side keeps the portal rendered while visuals drawn beyond
        // its own block are on screen.
        return super.createRenderBoundingBox().inflate(2);
    }
}
