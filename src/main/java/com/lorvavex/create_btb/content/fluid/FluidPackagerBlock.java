/*
 * A Create packager block tied to the fluid packager block entity. When placed, it faces away from
 * the first adjacent block, in the player's nearest-looking order, that offers a fluid handler
 * toward it. In creative mode, using an item on it moves fluid between the item and the tank
 * through Create's FluidHelper and plays a fill or empty sound. Its comparator output is full
 * while a box is held or animating, and otherwise scales with the tank's fill.
 */
package com.lorvavex.create_btb.content.fluid;

import com.simibubi.create.content.fluids.transfer.GenericItemEmptying;
import com.simibubi.create.content.fluids.transfer.GenericItemFilling;
import com.simibubi.create.content.logistics.packager.PackagerBlock;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.foundation.fluid.FluidHelper;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidPackagerBlock extends PackagerBlock {
    public FluidPackagerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null state means the parent refused placement, so null is passed on.
        if (state == null)
            return null;

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        for (Direction direction : context.getNearestLookingDirections()) {
            BlockPos adjacent = pos.relative(direction);
            // The capability is queried on the neighbour's face that points back at this block.
            IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, adjacent, direction.getOpposite());
            // Facing away from the handler puts it on the FACING-opposite side, the only side the
            // block entity exposes its tank through.
            if (handler != null)
                return state.setValue(FACING, direction.getOpposite());
        }

        // With no neighbouring handler, the parent's chosen facing is kept.
        return state;
    }

    @Override
    public BlockEntityType<? extends PackagerBlockEntity> getBlockEntityType() {
        return BeyondTheBeltContent.FLUID_PACKAGER_BE.get();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Direct item-to-tank transfers are only available in creative mode
        if (stack.isEmpty() || !player.isCreative())
            return super.useItemOn(stack, state, level, pos, player, hand, hitResult);

        if (!(level.getBlockEntity(pos) instanceof FluidPackagerBlockEntity be))
            return super.useItemOn(stack, state, level, pos, player, hand, hitResult);

        // A null side requests the handler without a face, which exposesFluidTo accepts.
        IFluidHandler tank = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, null);
        if (tank == null)
            return super.useItemOn(stack, state, level, pos, player, hand, hitResult);

        // The contents are copied first because filling an item may empty the tank, and the fill
        // sound needs the fluid that was there.
        FluidStack before = tank.getFluidInTank(0).copy();
        FluidHelper.FluidExchange exchange = null;
        // Emptying the item into the tank is tried first. Filling the item from the tank runs only
        // if that fails.
        if (FluidHelper.tryEmptyItemIntoBE(level, player, hand, stack, be))
            exchange = FluidHelper.FluidExchange.ITEM_TO_TANK;
        else if (FluidHelper.tryFillItemFromBE(level, player, hand, stack, be))
            exchange = FluidHelper.FluidExchange.TANK_TO_ITEM;

        if (exchange == null) {
            // Fluid containers count as handled even when nothing could be transferred
            if (GenericItemEmptying.canItemBeEmptied(level, stack)
                    || GenericItemFilling.canItemBeFilled(level, stack))
                return ItemInteractionResult.SUCCESS;
            return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
        }

        if (!level.isClientSide) {
            FluidStack after = tank.getFluidInTank(0);
            // For item-to-tank, the sound comes from the fluid now in the tank. For tank-to-item,
            // it comes from the fluid the tank held before.
            FluidStack soundFluid = exchange == FluidHelper.FluidExchange.ITEM_TO_TANK ? after : before;
            SoundEvent sound = exchange == FluidHelper.FluidExchange.ITEM_TO_TANK
                    ? FluidHelper.getEmptySound(soundFluid)
                    : FluidHelper.getFillSound(soundFluid);
            if (sound != null) {
                // Pitch rises as the tank empties. At 500 of 2000 mB the base is 0.75, which
                // becomes 0.75/1.5+0.5 = 1.0, then random jitter of up to ±0.125 is added.
                float pitch = Mth.clamp(1 - (float) after.getAmount() / FluidPackagerBlockEntity.CAPACITY, 0, 1);
                pitch = pitch / 1.5f + .5f + (level.random.nextFloat() - .5f) / 4;
                level.playSound(null, pos, sound, SoundSource.BLOCKS, .5f, pitch);
            }
            be.notifyUpdate();
        }
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof FluidPackagerBlockEntity be))
            return 0;
        // A held box or a running animation gives the maximum signal of 15.
        if (!be.heldBox.isEmpty() || be.animationTicks != 0)
            return 15;
        int amount = be.getTank().getFluidAmount();
        // Any fluid gives at least 1. For example, 1 mB gives 1, 1000 mB gives 1+7 = 8, and 2000
        // mB gives 15.
        return amount == 0 ? 0 : 1 + amount * 14 / FluidPackagerBlockEntity.CAPACITY;
    }
}
