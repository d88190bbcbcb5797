package com.lorvavex.create_btb;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.port.QuantumPortBlockEntity;
import com.lorvavex.create_btb.content.quantum.QuantumPackageData;
import com.lorvavex.create_btb.content.quantum.QuantumPortalBlockEntity;
import com.lorvavex.create_btb.content.quantum.QuantumPortalBlockItem;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInModLoader;
import net.neoforged.neoforge.common.world.chunk.TicketController;

import org.junit.jupiter.api.Test;

/** Jobs 6, 7 and 11 for portals and quantum ports. */
class QuantumTest {
    private static final StandInModLoader LOADER = TestHost.LOADER;
    private static final BlockPos A = new BlockPos(40, 64, 40), B = new BlockPos(-40, 70, 8);

    private final MinecraftServer server = TestHost.server();
    private final ServerLevel ow = server.overworld(), nether = server.getLevel(Level.NETHER);
    private final ServerPlayer player = TestHost.player(ow, Vec3.atCenterOf(A.east(2)), Vec3.atCenterOf(A));

    private static ItemStack portalItem(int count) {
        return new ItemStack(BeyondTheBeltContent.QUANTUM_PORTAL_ITEM.get(), count);
    }

    /** Uses the stack (in the main hand) on the block at pos, in the player's level; returns the message shown. */
    private String useOn(ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        return player.getLastClientMessage().getString();
    }

    private QuantumPortalBlockEntity portal(ServerLevel level, BlockPos pos) {
        return (QuantumPortalBlockEntity) level.getBlockEntity(pos);
    }

    private int comparator(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getAnalogOutputSignal(level, pos);
    }

    private static Map<UUID, Set<TicketController.ForcedChunk>> tickets(ServerLevel level) {
        return LOADER.ticketControllers().get(0).getForcedChunks(level);
    }

    /** Places portal A (overworld) by hand, tunes an item on it and places that at B (nether). */
    private void link() {
        ow.setBlock(A.below(), Blocks.STONE.defaultBlockState(), 3);
        nether.setBlock(B.below(), Blocks.STONE.defaultBlockState(), 3);
        assertEquals("New quantum network", useOn(portalItem(1), A.below()));
        assertEquals(0, comparator(ow, A));
        ItemStack tuned = portalItem(2);
        assertEquals("Portal item tuned", useOn(tuned, A));
        assertTrue(tuned.getItem().isFoil(tuned));
        player.getInventory().setItem(5, tuned.copyWithCount(1));
        player.setLevel(nether);
        assertEquals("Quantum portals connected", useOn(tuned, B.below()));
        player.setLevel(ow);
        TestHost.tick(server, 1);
    }

    @Test
    void tunedItemLinksPortalsAcrossDimensionsHoldingTicketsUntilOneBreaks() {
        link();
        QuantumPortalBlockEntity a = portal(ow, A), b = portal(nether, B);
        assertTrue(a.isLinked() && b.isLinked());
        assertEquals(a.getLinkId(), b.getLinkId());
        assertEquals(List.of(Level.NETHER, B, Level.OVERWORLD, A),
                List.of(a.getPartnerDimension(), a.getPartnerPos(), b.getPartnerDimension(), b.getPartnerPos()));
        assertFalse(QuantumPortalBlockItem.isTuned(player.getInventory().getItem(5)));
        assertEquals(Set.of(a.getLinkId()), tickets(ow).keySet());
        for (ServerLevel level : List.of(ow, nether)) {
            BlockPos p = level == ow ? A : B;
            assertEquals(9, tickets(level).get(a.getLinkId()).size());
            assertTrue(tickets(level).get(a.getLinkId()).stream().allMatch(c -> c.ticking()
                    && Math.abs(c.x() - (p.getX() >> 4)) <= 1 && Math.abs(c.z() - (p.getZ() >> 4)) <= 1));
            assertEquals(15, comparator(level, p));
        }

        ItemStack late = portalItem(1);
        assertEquals("This portal is already linked", useOn(late, A));
        assertFalse(QuantumPortalBlockItem.isTuned(late));

        ow.destroyBlock(A, false);
        assertFalse(b.isLinked());
        assertEquals(0, comparator(nether, B));
        assertTrue(tickets(ow).isEmpty() && tickets(nether).isEmpty());
        player.setLevel(nether);
        ItemStack cleared = portalItem(1);
        useOn(cleared, B);
        cleared.getItem().use(nether, player, InteractionHand.MAIN_HAND);
        assertEquals("Portal tuning cleared", player.getLastClientMessage().getString());
        assertFalse(cleared.getItem().isFoil(cleared));
    }

    private QuantumPortBlockEntity port(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, BeyondTheBeltContent.QUANTUM_PORT.get().defaultBlockState(), 3);
        return (QuantumPortBlockEntity) level.getBlockEntity(pos);
    }

    private void tickUntil(java.util.function.BooleanSupplier done, int max) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < max, "not within " + max + " ticks");
            server.tick();
        }
    }

    /** Writes the block entity, reads it into a fresh one, and checks the fresh one writes the same. */
    private static CompoundTag roundTrip(net.minecraft.world.level.block.entity.BlockEntity be,
            net.minecraft.world.level.block.entity.BlockEntity fresh) {
        CompoundTag tag = be.saveWithoutMetadata(be.getLevel().registryAccess());
        fresh.loadWithComponents(tag, be.getLevel().registryAccess());
        assertEquals(tag, fresh.saveWithoutMetadata(be.getLevel().registryAccess()));
        return tag;
    }

    @Test
    void packageCrossesToTheMatchingPortWaitingInStasisWhileItIsBusy() {
        link();
        QuantumPortBlockEntity near = port(ow, A.east(2)), far = port(nether, B.east(2));
        far.addressFilter = "far";
        ItemStack box = PackageItem.containing(List.of(new ItemStack(Items.DIAMOND, 3)));
        PackageItem.addAddress(box, "far");
        near.inventory.insertItem(0, box.copy(), false);
        AABB around = new AABB(B).inflate(4);
        tickUntil(() -> !nether.getEntitiesOfClass(PackageEntity.class, around).isEmpty(), 200);
        assertTrue(roundTrip(near, new QuantumPortBlockEntity(A.east(2), near.getBlockState()))
                .getInt("QuantumOutputCooldown") > 0);
        PackageEntity flying = nether.getEntitiesOfClass(PackageEntity.class, around).get(0);
        assertTrue(QuantumPackageData.isQuantum(flying.getBox()));
        for (int i = 0; i < 18; i++)
            far.inventory.setStackInSlot(i, box.copy());
        TestHost.tick(server, 150);
        Vec3 mouth = Vec3.atCenterOf(B).add(0, 0.55, 0);
        assertFalse(flying.isRemoved());
        assertTrue(flying.position().subtract(mouth).multiply(1, 0, 1).length() < 0.8);
        far.inventory.setStackInSlot(0, ItemStack.EMPTY);
        tickUntil(flying::isRemoved, 5);
        assertTrue(far.isQuantumArrivalAnimation() && far.inventory.getStackInSlot(0).isEmpty());
        assertTrue(roundTrip(far, new QuantumPortBlockEntity(B.east(2), far.getBlockState())).getBoolean("QuantumArrival"));
        tickUntil(() -> !far.inventory.getStackInSlot(0).isEmpty(), 20);
        ItemStack arrived = far.inventory.getStackInSlot(0);
        assertFalse(QuantumPackageData.isQuantum(arrived));
        assertEquals(3, PackageItem.getContents(arrived).getStackInSlot(0).getCount());
        assertTrue(nether.playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.ALLAY_ITEM_GIVEN));
    }

    @Test
    void linkAndTunedItemDataSurviveWriteAndRead() {
        link();
        QuantumPortalBlockEntity a = portal(ow, A), copy = new QuantumPortalBlockEntity(A, a.getBlockState());
        roundTrip(a, copy);
        assertEquals(List.of(a.getLinkId(), Level.NETHER, B), List.of(copy.getLinkId(), copy.getPartnerDimension(), copy.getPartnerPos()));

        BlockPos c = A.south(5), d = A.north(5);
        ow.setBlock(c, BeyondTheBeltContent.QUANTUM_PORTAL.get().defaultBlockState(), 3);
        ItemStack tuned = portalItem(1);
        useOn(tuned, c);
        QuantumPortalBlockEntity pending = new QuantumPortalBlockEntity(d, a.getBlockState());
        pending.loadWithComponents(tuned.get(net.minecraft.core.component.DataComponents.BLOCK_ENTITY_DATA).copyTag(), ow.registryAccess());
        ow.setBlock(d, a.getBlockState(), 3);
        portal(ow, d).loadWithComponents(pending.saveWithoutMetadata(ow.registryAccess()), ow.registryAccess());
        TestHost.tick(server, 1);
        assertEquals(List.of(Level.OVERWORLD, c), List.of(portal(ow, d).getPartnerDimension(), portal(ow, d).getPartnerPos()));
        assertEquals(portal(ow, c).getLinkId(), portal(ow, d).getLinkId());
    }
}
