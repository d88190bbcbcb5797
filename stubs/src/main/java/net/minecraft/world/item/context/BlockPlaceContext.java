// Stand-in for Minecraft BlockPlaceContext: where a block would be placed from a use, and the placer's facing.
package net.minecraft.world.item.context;

import java.util.Arrays;
import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this(player.level(), player, hand, itemStack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    protected BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    /**
     * Unlike Minecraft, where this is the player's single nearest look direction and ignores the
     * clicked face, this stub returns the first of getNearestLookingDirections. So when placing
     * against a face, it gives the direction into the clicked block.
     */
    public Direction getNearestLookingDirection() {
        return getNearestLookingDirections()[0];
    }

    /**
     * The six directions ordered by how closely the player looks along them. When placing against a
     * face (not replacing), the direction into the clicked block comes first.
     */
    public Direction[] getNearestLookingDirections() {
        Direction[] directions = Direction.values().clone();
        Player player = getPlayer();
        if (player != null) {
            Vec3 look = player.getLookAngle();
            Arrays.sort(directions, Comparator.comparingDouble((Direction d) ->
                    -(look.x * d.getStepX() + look.y * d.getStepY() + look.z * d.getStepZ())));
        }
        if (replaceClicked)
            return directions;
        Direction into = getClickedFace().getOpposite();
        int index = Arrays.asList(directions).indexOf(into);
        if (index > 0) {
            System.arraycopy(directions, 0, directions, 1, index);
            directions[0] = into;
        }
        return directions;
    }
}
