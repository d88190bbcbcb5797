/*
 * Exercises the air-transport content on a server taken from TestHost. The three tests place and
 * break cell towers while watching AirNetworkManager's tower set, fly packages between two
 * beeports by way of two towers and back home once the target is gone, and round-trip a beeport
 * through NBT. The helpers build each fixture by hand: placeTower clicks with the tower item as a
 * player would, port sets a beeport and writes its address filter, and box makes an empty
 * addressed package. Time moves only through TestHost.tick, so every assertion depends on the tick
 * counts given.
 */
package com.lorvavex.create_btb;

import static com.lorvavex.create_btb.TestHost.pos;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.air.AirNetworkManager;
import com.lorvavex.create_btb.content.port.BeeportBlockEntity;
import com.lorvavex.create_btb.content.port.CellTowerPackagePortTarget;
import com.lorvavex.create_btb.content.tower.CellTowerBlock;
import com.lorvavex.create_btb.content.tower.CellTowerBlockEntity;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInModLoader;

import org.junit.jupiter.api.Test;

/** Jobs 4, 5 and 11 (beeport): cell towers, air delivery between beeports, beeport save and load. */
class AirTransportTest {
    /**
     * Reading TestHost.LOADER makes Java initialise TestHost when this class is initialised.
     */
    private static final StandInModLoader LOADER = TestHost.LOADER;

    /**
     * Lays planks at ground, stands a player one block up and north looking at it, and clicks the
     * top face at y + 0.5, so the tower lands on ground.above(). The result is whatever useOn
     * returns: CONSUME when both halves fit, FAIL when getStateForPlacement gave null.
     */
    private static InteractionResult placeTower(ServerLevel level, BlockPos ground) {
        level.setBlock(ground, Blocks.SPRUCE_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
        var player = TestHost.player(level, Vec3.atCenterOf(ground.above().north()), Vec3.atCenterOf(ground));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BeyondTheBeltContent.CELL_TOWER_ITEM.get()));
        return BeyondTheBeltContent.CELL_TOWER_ITEM.get().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground).add(0, 0.5, 0), Direction.UP, ground, false)));
    }

    /**
     * The cast assumes the beeport block has already made a BeeportBlockEntity at pos; the address
     * filter is written straight into the field.
     */
    private static BeeportBlockEntity port(ServerLevel level, BlockPos pos, String address) {
        level.setBlock(pos, BeyondTheBeltContent.BEEPORT.get().defaultBlockState(), Block.UPDATE_ALL);
        BeeportBlockEntity port = (BeeportBlockEntity) level.getBlockEntity(pos);
        port.addressFilter = address;
        return port;
    }

    /**
     * The package holds nothing, so in these tests it differs from another package only by its
     * address.
     */
    private static ItemStack box(String address) {
        ItemStack box = PackageItem.containing(List.of());
        PackageItem.addAddress(box, address);
        return box;
    }

    /**
     * A box of 200 by 200 blocks, y 0 to 200, around the origin; it covers both towers at x 4 and
     * x 40 and the flight between them.
     */
    private static List<PackageEntity> flying(ServerLevel level) {
        return level.getEntitiesOfClass(PackageEntity.class, new AABB(-100, 0, -100, 100, 200, 100));
    }

    @Test
    void cellTowerPlacesTwoHalvesJoinsTheNetworkAndLeavesWhole() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        BlockPos lower = pos(0, 64, 0), upper = lower.above();
        // The loop runs twice with a fresh tower each time, first breaking the upper half and then
        // the lower, so both directions of onRemove are shown to clear the whole tower and empty
        // knownTowers.
        for (BlockPos broken : List.of(upper, lower)) {
            assertEquals(InteractionResult.CONSUME, placeTower(level, lower.below()));
            assertEquals(DoubleBlockHalf.LOWER, level.getBlockState(lower).getValue(CellTowerBlock.HALF));
            assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(upper).getValue(CellTowerBlock.HALF));
            assertInstanceOf(CellTowerBlockEntity.class, level.getBlockEntity(lower));
            assertNull(level.getBlockEntity(upper));
            // The network records the tower by its lower position only.
            assertEquals(java.util.Set.of(lower), AirNetworkManager.knownTowers(level));
            level.destroyBlock(broken, false);
            assertTrue(level.getBlockState(lower).isAir() && level.getBlockState(upper).isAir());
            assertTrue(AirNetworkManager.knownTowers(level).isEmpty());
        }
        // Planks in the upper spot make getStateForPlacement return null, so nothing is placed and
        // the network stays empty.
        level.setBlock(upper, Blocks.SPRUCE_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(InteractionResult.FAIL, placeTower(level, lower.below()));
        assertTrue(level.getBlockState(lower).isAir());
        assertTrue(AirNetworkManager.knownTowers(level).isEmpty());
    }

    @Test
    void packageFliesTowerToTowerIntoTheMatchingBeeportAndHomeWhenItIsGone() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        placeTower(level, pos(4, 63, 0));
        placeTower(level, pos(40, 63, 0));
        // Each port is 4 blocks from a tower: near at x 0 beside the tower at x 4, far at x 44
        // beside the tower at x 40.
        BeeportBlockEntity near = port(level, pos(0, 64, 0), "Near"), far = port(level, pos(44, 64, 0), "Far");
        ItemStack sent = box("Far");
        // A copy goes in so that sent stays as it was for the ItemStack.matches check on arrival.
        near.inventory.insertItem(0, sent.copy(), false);
        // No port has the address Nowhere, so this package stays in slot 1 while the one in slot 0
        // leaves.
        near.inventory.insertItem(1, box("Nowhere"), false);
        TestHost.tick(server, 40);
        assertEquals(1, flying(level).size());
        assertTrue(near.inventory.getStackInSlot(0).isEmpty());
        assertEquals("Nowhere", PackageItem.getAddress(near.inventory.getStackInSlot(1)));
        TestHost.tick(server, 400);
        assertTrue(flying(level).isEmpty());
        ItemStack arrived = far.inventory.getStackInSlot(0);
        assertTrue(ItemStack.matches(sent, arrived), arrived.toString());
        // The delivered stack carries no CUSTOM_DATA component.
        assertFalse(arrived.has(DataComponents.CUSTOM_DATA));

        near.inventory.insertItem(0, sent.copy(), false);
        TestHost.tick(server, 40);
        assertEquals(1, flying(level).size());
        // The far port is removed while the second package is in flight; after 400 ticks it is
        // back in the near port's slot 0.
        level.removeBlock(far.getBlockPos(), false);
        TestHost.tick(server, 400);
        assertTrue(flying(level).isEmpty());
        assertTrue(ItemStack.matches(sent, near.inventory.getStackInSlot(0)));
    }

    @Test
    void beeportKeepsItsCooldownAndTowerTargetThroughSaveAndLoad() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        placeTower(level, pos(4, 63, 2));
        BeeportBlockEntity near = port(level, pos(0, 64, 0), "Near");
        port(level, pos(8, 64, 0), "Far");
        near.inventory.insertItem(0, box("Far"), false);
        // Twelve ticks with a package for Far is enough for the near port to start a send, so the
        // saved cooldown is above zero.
        TestHost.tick(server, 12);
        CompoundTag saved = near.saveWithoutMetadata(level.registryAccess());
        assertTrue(saved.getInt("AirOutputCooldown") > 0, saved.toString());
        BeeportBlockEntity loaded = new BeeportBlockEntity(near.getBlockPos(), near.getBlockState());
        loaded.loadWithComponents(saved, level.registryAccess());
        // The tower base at pos(4, 64, 2) and the port at pos(0, 64, 0) differ by 4, 0 and 2, the
        // relative position asserted.
        assertEquals(pos(4, 0, 2), ((CellTowerPackagePortTarget) loaded.target).relativePos);
        // Saving the loaded copy gives the same tag, so every saved key is read back on load.
        assertEquals(saved, loaded.saveWithoutMetadata(level.registryAccess()));
    }
}
