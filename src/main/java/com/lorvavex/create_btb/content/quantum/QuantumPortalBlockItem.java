/*
 * Block item for the quantum portal that can carry tuning toward an existing portal.
 * Right-clicking an unlinked portal writes that portal's dimension, position and the player's id
 * into the item's block-entity data. Placing the tuned item hands that data to the new portal's
 * block entity as its pending link. A tuned item shows a glint and tooltip lines, and using it in
 * the air strips the tuning. clearMatchingTuning removes tuning aimed at one given portal from
 * every portal item in a player's inventory.
 */
package com.lorvavex.create_btb.content.quantum;

import com.lorvavex.create_btb.content.BeyondTheBeltContent;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.NotNull;

public class QuantumPortalBlockItem extends BlockItem {
    public static final String PENDING_DIMENSION = "QuantumLinkDimension";
    public static final String PENDING_POS = "QuantumLinkPos";
    public static final String PENDING_PLAYER = "QuantumLinkPlayer";

    public QuantumPortalBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    public static boolean isTuned(ItemStack stack) {
        // Missing data reads as an empty tag, so an untouched item is untuned.
        CompoundTag tag = stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag();
        // The player key is not needed to count as tuned.
        return tag.contains(PENDING_DIMENSION) && tag.contains(PENDING_POS);
    }

    @Override
    public boolean isFoil(@NotNull ItemStack stack) {
        return isTuned(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        if (!isTuned(stack)) {
            return;
        }
        tooltip.add(Component.translatable("create_btb.quantum_portal.tuned").withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("create_btb.quantum_portal.clear").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isTuned(stack)) {
            return super.use(level, player, hand);
        }

        // The client plays only the sound; the server removes the data, and that change reaches
        // the client through normal item syncing.
        if (level.isClientSide) {
            level.playSound(player, player.blockPosition(), SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.75f, 1f);
        } else {
            // The whole block-entity data component is removed, not just the pending keys.
            stack.remove(DataComponents.BLOCK_ENTITY_DATA);
            player.displayClientMessage(Component.translatable("create_btb.quantum_portal.cleared"), true);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public @NotNull InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.FAIL;
        }
        // Sneaking always places the block, even when clicking a portal, which lets portals be
        // placed against each other.
        if (player.isShiftKeyDown()) {
            return super.useOn(context);
        }

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();
        if (level.getBlockEntity(pos) instanceof QuantumPortalBlockEntity portal) {
            if (level.isClientSide) {
                return InteractionResult.SUCCESS;
            }
            // A linked portal cannot be a tuning target; the stack is left unchanged.
            if (portal.isLinked()) {
                player.displayClientMessage(Component.translatable("create_btb.quantum_portal.already_linked"), true);
                return InteractionResult.SUCCESS;
            }

            // Starts from a copy of the existing data, so earlier tuning is overwritten while
            // other keys are kept.
            CompoundTag tag = stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag();
            tag.putString(PENDING_DIMENSION, level.dimension().location().toString());
            tag.putLong(PENDING_POS, pos.asLong());
            tag.putUUID(PENDING_PLAYER, player.getUUID());
            // Adds the block entity type id to the tag, which block items expect in block-entity
            // data before applying it on placement.
            BlockEntity.addEntityType(tag, BeyondTheBeltContent.QUANTUM_PORTAL_BE.get());
            stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(tag));
            player.displayClientMessage(Component.translatable("create_btb.quantum_portal.tuned_message"), true);
            level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.7f, 1.35f);
            return InteractionResult.SUCCESS;
        }

        // Read before placing, because placement can use up the stack and leave it empty.
        boolean tuned = isTuned(stack);
        InteractionResult result = super.useOn(context);
        // The message is sent only when placement actually happened: "connected" for a tuned item,
        // otherwise "new_network".
        if (!level.isClientSide && result.consumesAction()) {
            player.displayClientMessage(Component.translatable(tuned
                ? "create_btb.quantum_portal.connected"
                : "create_btb.quantum_portal.new_network"), true);
        }
        return result;
    }

    static void clearMatchingTuning(ServerPlayer player, ResourceKey<Level> dimension, BlockPos pos) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack candidate = player.getInventory().getItem(slot);
            if (!candidate.is(BeyondTheBeltContent.QUANTUM_PORTAL_ITEM.get())) {
                continue;
            }
            CompoundTag tag = candidate.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag();
            // All three conditions must hold, so tuning aimed at another portal or another
            // dimension stays on the item.
            if (dimension.location().toString().equals(tag.getString(PENDING_DIMENSION))
                && tag.contains(PENDING_POS)
                && BlockPos.of(tag.getLong(PENDING_POS)).equals(pos)) {
                candidate.remove(DataComponents.BLOCK_ENTITY_DATA);
            }
        }
        // Marks the inventory changed and broadcasts the menu so the client sees the cleared
        // items.
        player.getInventory().setChanged();
        player.inventoryMenu.broadcastChanges();
    }
}
