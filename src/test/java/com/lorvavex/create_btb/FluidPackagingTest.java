/*
 * Exercises the fluid packager block and its fluid container items on the running server from
 * TestHost. Each test builds its scene in the overworld around POS. The place() helper puts a
 * packager down the way a survival player would, so the facing and the block entity come from the
 * normal placement path. The first test drives the whole cycle: it fills the tank, pulses
 * redstone, takes the sealed container out through the item-handler capability and pushes it back
 * in. The other tests cover bucket filling and comparator output, the container item's capacity,
 * tooltip, use and spilling, and saving and loading the tank.
 */
package com.lorvavex.create_btb;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.fluid.*;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** Jobs 8, 9 and 11 (packager): the fluid packager and its fluid containers. */
class FluidPackagingTest {
    /**
     * Reading TestHost.LOADER here makes TestHost initialize when this test class initializes.
     */
    private static final StandInModLoader LOADER = TestHost.LOADER;
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    /**
     * The packager under test sits here, and signal() reads the comparator output only at this
     * position.
     */
    private static final BlockPos POS = TestHost.pos(0, 64, 0);
    private static final FluidAction RUN = FluidAction.EXECUTE;

    private static FluidStack water(int amount) {
        return new FluidStack(Fluids.WATER, amount);
    }

    private static FluidStack lava(int amount) {
        return new FluidStack(Fluids.LAVA, amount);
    }

    /** A survival player places a fluid packager on planks below pos. */
    private static FluidPackagerBlockEntity place(ServerLevel level, BlockPos pos) {
        // The packager item is used on the top face of the planks, so the block lands at pos. The
        // cast returns null if nothing was placed there.
        BlockPos floor = pos.below();
        // Flag 3 makes setBlock both update neighbours and send the change to clients.
        level.setBlock(floor, Blocks.SPRUCE_PLANKS.defaultBlockState(), 3);
        // The player stands three blocks west of pos and looks at the floor; the first test
        // expects the resulting packager to face SOUTH.
        ServerPlayer player = TestHost.player(level, Vec3.atCenterOf(pos.offset(-3, 0, 0)), Vec3.atCenterOf(floor));
        player.setItemInHand(HAND, new ItemStack(BeyondTheBeltContent.FLUID_PACKAGER_ITEM.get()));
        player.getMainHandItem().getItem().useOn(new UseOnContext(player, HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, floor, false)));
        return (FluidPackagerBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Comparator output from 0 to 15 for whatever block is at POS.
     */
    private static int signal(ServerLevel level) {
        return level.getBlockState(POS).getAnalogOutputSignal(level, POS);
    }

    @Test
    void sealsTheTankIntoOneAddressedContainerOnAPulseAndTakesItBackWhole() {
        ServerLevel level = TestHost.server().overworld();
        // A Create fluid tank north of the packager. The loop below shows that the packager's own
        // tank is exposed only on its NORTH side and every other side returns null.
        level.setBlock(POS.north(), AllBlocks.FLUID_TANK.get().defaultBlockState(), 3);
        FluidPackagerBlockEntity be = place(level, POS);
        assertEquals(Direction.SOUTH, be.getBlockState().getValue(FluidPackagerBlock.FACING));
        for (Direction side : Direction.values())
            assertSame(side == Direction.NORTH ? be.getTank() : null,
                    level.getCapability(Capabilities.FluidHandler.BLOCK, POS, side));
        // fill returns the amount accepted, so 1500 means the tank took everything offered.
        assertEquals(1500, be.getTank().fill(water(1500), RUN));

        // The sign beside the packager supplies the address. Its line reads " Depot " but the
        // container comes out addressed "Depot", so the surrounding spaces are trimmed.
        level.setBlock(POS.east(), Blocks.OAK_SIGN.defaultBlockState(), 3);
        ((SignBlockEntity) level.getBlockEntity(POS.east()))
                .setText(new SignText().setMessage(1, Component.literal(" Depot ")), true);
        // Placing and then removing a redstone block gives a single pulse. The container is
        // already sealed by the next assertion, with no server tick in between.
        level.setBlock(POS.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        level.removeBlock(POS.west(), false);

        // While heldBox holds the sealed container, the tank is fully empty and the comparator
        // reads 15.
        ItemStack box = be.heldBox;
        assertInstanceOf(FluidContainerItem.class, box.getItem());
        assertTrue(FluidStack.matches(water(1500), FluidContainerItem.getFluid(box)));
        assertEquals("Depot", PackageItem.getAddress(box));
        assertTrue(be.getTank().isEmpty());
        assertEquals(15, signal(level));

        // The stack is read through the item-handler capability on the top face. After 20 ticks,
        // slot 0 yields a stack equal to heldBox, and taking it drops the comparator back to 0.
        IItemHandler inventory = level.getCapability(Capabilities.ItemHandler.BLOCK, POS, Direction.UP);
        TestHost.tick(level.getServer(), 20);
        ItemStack out = inventory.extractItem(0, 1, false);
        assertTrue(ItemStack.matches(box, out));
        assertEquals(0, signal(level));

        // Inserting the container again returns an empty remainder and restores exactly 1500 mB of
        // water.
        assertTrue(inventory.insertItem(0, out, false).isEmpty());
        assertTrue(FluidStack.matches(water(1500), be.getTank().getFluid()));
        TestHost.tick(level.getServer(), 20);
        // With 1500 mB already in the tank, a 1000 mB container is refused whole: insertItem hands
        // back the same stack and the amount stays at 1500.
        ItemStack more = FluidContainerItem.containing(water(1000));
        assertSame(more, inventory.insertItem(0, more, false));
        assertEquals(1500, be.getTank().getFluidAmount());

        // A second packager five blocks east holds 500 mB of lava. It also hands back the water
        // container and keeps its lava unchanged.
        FluidPackagerBlockEntity lava = place(level, POS.offset(5, 0, 0));
        lava.getTank().fill(lava(500), RUN);
        assertSame(more, lava.inventory.insertItem(0, more, false));
        assertTrue(FluidStack.matches(lava(500), lava.getTank().getFluid()));
    }

    @Test
    void creativeBucketFillsTheTankAndComparatorAndGogglesFollow() {
        ServerLevel level = TestHost.server().overworld();
        FluidPackagerBlockEntity be = place(level, POS);
        // The player stands west of the packager and clicks its west face.
        ServerPlayer player = TestHost.player(level, Vec3.atCenterOf(POS.west()), Vec3.atCenterOf(POS));
        ItemStack bucket = new ItemStack(Items.WATER_BUCKET);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(POS), Direction.WEST, POS, false);
        assertEquals(0, signal(level));
        // Without creative abilities, this use leaves the tank empty.
        be.getBlockState().useItemOn(bucket, level, player, HAND, hit);
        assertTrue(be.getTank().isEmpty());

        // With instabuild set, the bucket adds 1000 mB and is still a water bucket afterwards.
        player.getAbilities().instabuild = true;
        be.getBlockState().useItemOn(bucket, level, player, HAND, hit);
        assertTrue(FluidStack.matches(water(1000), be.getTank().getFluid()));
        assertSame(Items.WATER_BUCKET, bucket.getItem());
        // At 1000 mB the comparator reads 8; a second bucket raises it to 15.
        assertEquals(8, signal(level));
        be.getBlockState().useItemOn(bucket, level, player, HAND, hit);
        assertEquals(15, signal(level));

        var lines = new ArrayList<Component>();
        // The goggle tooltip must contain a line that, once trimmed, equals the water's display
        // name.
        assertTrue(be.addToGoggleTooltip(lines, false));
        String name = water(1).getHoverName().getString();
        assertTrue(lines.stream().anyMatch(line -> line.getString().trim().equals(name)));
    }

    @Test
    void containerHolds2000ShowsItsFluidPassesDoesNotStackAndSpillsOneSource() {
        ServerLevel level = TestHost.server().overworld();
        ItemStack stack = new ItemStack(BeyondTheBeltContent.FLUID_CONTAINER_10X8.get());
        // The item fluid capability accepts only 2000 of the 3000 mB offered, which leaves 1500 mB
        // after the 500 mB drain.
        var handler = Capabilities.FluidHandler.ITEM.getCapability(stack, null);
        assertEquals(2000, handler.fill(water(3000), RUN));
        handler.drain(500, RUN);
        var lines = new ArrayList<Component>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // The last tooltip line is the fluid name, two spaces, then the amount over the capacity.
        assertEquals(water(1).getHoverName().getString() + "  1500 / 2000 mB", lines.get(lines.size() - 1).getString());

        ServerPlayer player = TestHost.player(level, Vec3.atCenterOf(POS), new Vec3(0, 90, 0));
        player.setItemInHand(HAND, stack);
        // Using the container in the air returns PASS and leaves the same stack in the hand.
        assertEquals(InteractionResult.PASS, stack.getItem().use(level, player, HAND).getResult());
        assertSame(stack, player.getMainHandItem());

        // getChunkAt ensures the chunk holding POS is loaded before the entity and the spill use
        // it.
        level.getChunkAt(POS);
        PackageEntity entity = PackageEntity.fromItemStack(level, Vec3.atBottomCenterOf(POS), stack);
        // Spilling the container's 1500 mB places a single water source at the entity's block.
        FluidPackageSpill.spill(level, entity, FluidContainerItem.getFluid(stack));
        assertSame(Blocks.WATER.defaultBlockState(), level.getBlockState(POS));
        // With POS and the block above it now planks, even 10 mB still produces a source, and of
        // the six neighbours only the north one becomes water.
        level.setBlock(POS, Blocks.SPRUCE_PLANKS.defaultBlockState(), 3);
        level.setBlock(POS.above(), Blocks.SPRUCE_PLANKS.defaultBlockState(), 3);
        FluidPackageSpill.spill(level, entity, water(10));
        for (Direction side : Direction.values())
            assertEquals(side == Direction.NORTH, level.getBlockState(POS.relative(side)) == Blocks.WATER.defaultBlockState());
    }

    @Test
    void tankSurvivesWriteAndReadAndAReadWithoutTankTagEmptiesIt() {
        ServerLevel level = TestHost.server().overworld();
        FluidPackagerBlockEntity be = place(level, POS);
        be.getTank().fill(lava(700), RUN);
        // The saved tag holds the tank under "FluidTank". Loading it into a second packager nine
        // blocks east restores 700 mB of lava there.
        CompoundTag tag = be.saveWithoutMetadata(level.registryAccess());
        FluidPackagerBlockEntity copy = place(level, POS.offset(9, 0, 0));
        copy.loadWithComponents(tag, level.registryAccess());
        assertTrue(FluidStack.matches(lava(700), copy.getTank().getFluid()));
        // Loading a tag without that key clears the tank instead of keeping the 700 mB it already
        // held.
        tag.remove("FluidTank");
        copy.loadWithComponents(tag, level.registryAccess());
        assertTrue(copy.getTank().isEmpty());
    }
}
