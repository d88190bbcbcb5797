/*
 * Lets the buoy item be placed on top of water that the player is looking at. Both useOn and use
 * ray-trace from the player's view and count only source water blocks. On a water hit they build a
 * placement context aimed at the block above, facing up, and pass it to the normal place logic.
 * Otherwise useOn falls back to ordinary block placement and use passes.
 */
package com.lorvavex.create_btb.content.buoy;

import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BuoyBlockItem extends BlockItem {
    public BuoyBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player there is no view to ray-trace, so the item places against the clicked
        // block as usual.
        BlockHitResult hit = player == null ? null : findWaterSurface(context.getLevel(), player);
        return hit == null
                ? super.useOn(context)
                : place(new BlockPlaceContext(player, context.getHand(), context.getItemInHand(), hit));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        BlockHitResult hit = findWaterSurface(level, player);
        if (hit == null)
            return InteractionResultHolder.pass(player.getItemInHand(hand));

        ItemStack stack = player.getItemInHand(hand);
        InteractionResult result = place(new BlockPlaceContext(player, hand, stack, hit));
        return new InteractionResultHolder<>(result, stack);
    }

    /**
     * Returns null on a miss or when the hit block holds no water, which sends both callers to
     * their fallback.
     */
    private static BlockHitResult findWaterSurface(Level level, Player player) {
        // SOURCE_ONLY lets the ray stop on source fluid blocks, so water under the crosshair
        // counts as a hit instead of being passed through.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
        if (hit.getType() == HitResult.Type.MISS || !level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER))
            return null;

        // The hit moves to the block above the water with an upward face, so with air above water
        // at y=62 the buoy is placed at y=63.
        return new BlockHitResult(hit.getLocation(), Direction.UP, hit.getBlockPos().above(), false);
    }
}
