/*
 * Tests quantum portals and quantum ports on TestHost's server, across the overworld and the
 * nether. link() builds the shared starting state: it places a portal at A, tunes a portal item
 * from it and uses that item at B in the nether. Each test that calls link() therefore starts with
 * a linked pair. The tests check partner data, forced-chunk tickets and comparator output until a
 * portal breaks. They also follow a package from the port at PA to the port at PB, including its
 * wait while the far port is full, and check that link and tuning data survive saving and loading.
 */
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
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInModLoader;

import org.junit.jupiter.api.Test;

/** Jobs 6, 7 and 11 for portals and quantum ports. */
class QuantumTest {
    private static final StandInModLoader LOADER = TestHost.LOADER;
    /**
     * A and B are the portal positions in the overworld and the nether; PA and PB, two blocks east
     * of them, hold the quantum ports.
     */
    private static final BlockPos A = new BlockPos(40, 64, 40), B = new BlockPos(-40, 70, 8),
            PA = A.offset(2, 0, 0), PB = B.offset(2, 0, 0);

    /**
     * Under JUnit's default per-method lifecycle, these fields are created again for each test, so
     * every test starts with a fresh player at PA.
     */
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel ow = server.overworld(), nether = server.getLevel(Level.NETHER);
    private final ServerPlayer player = TestHost.player(ow, Vec3.atCenterOf(PA), Vec3.atCenterOf(A));

    private static ItemStack portalItem(int n) {
        return new ItemStack(BeyondTheBeltContent.QUANTUM_PORTAL_ITEM.get(), n);
    }

    /** Uses stack from the main hand on the block at pos; returns the message shown. */
    private String useOn(ItemStack stack, BlockPos pos) {
        // Returns the player's last client message, which is left over from an earlier call if
        // this use sends none.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        return player.getLastClientMessage().getString();
    }

    private static QuantumPortalBlockEntity portal(ServerLevel level, BlockPos pos) {
        return (QuantumPortalBlockEntity) level.getBlockEntity(pos);
    }

    private static int comparator(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getAnalogOutputSignal(level, pos);
    }

    /** Places portal A by hand, tunes an item on it and places that at B in the nether. */
    private void link() {
        // Prismarine bricks go under both portal sites. Using a fresh item on the brick below A
        // creates the portal at A and a new network, and the comparator reads 0 while the portal
        // is unlinked.
        var brick = Blocks.PRISMARINE_BRICKS.defaultBlockState();
        ow.setBlock(A.below(), brick, 3);
        nether.setBlock(B.below(), brick, 3);
        assertEquals("New quantum network", useOn(portalItem(1), A.below()));
        assertEquals(0, comparator(ow, A));
        // A stack of two is tuned by using it on portal A, and the tuned item shows the
        // enchantment glint.
        ItemStack tuned = portalItem(2);
        assertEquals("Portal item tuned", useOn(tuned, A));
        assertTrue(tuned.getItem().isFoil(tuned));
        // A single tuned copy goes into inventory slot 5; after linking, the first test finds that
        // slot no longer tuned.
        player.getInventory().setItem(5, tuned.copyWithCount(1));
        // The player moves to the nether so the placement below B happens there, then returns to
        // the overworld.
        player.setLevel(nether);
        assertEquals("Quantum portals connected", useOn(tuned, B.below()));
        player.setLevel(ow);
        // One server tick runs after linking, before any test reads the link state.
        TestHost.tick(server, 1);
    }

    @Test
    void tunedItemLinksPortalsAcrossDimensionsHoldingTicketsUntilOneBreaks() {
        link();
        QuantumPortalBlockEntity a = portal(ow, A), b = portal(nether, B);
        assertTrue(a.isLinked() && a.getLinkId().equals(b.getLinkId()));
        assertEquals(List.of(Level.NETHER, B, Level.OVERWORLD, A),
                List.of(a.getPartnerDimension(), a.getPartnerPos(), b.getPartnerDimension(), b.getPartnerPos()));
        assertFalse(QuantumPortalBlockItem.isTuned(player.getInventory().getItem(5)));
        // Tickets come from the only registered controller. Each level holds 9 ticking chunks
        // under the link id, forming the 3x3 around the portal's chunk, where >> 4 turns block
        // coordinates into chunk coordinates: A's x of 40 gives chunk 2, so chunks 1 to 3 are
        // allowed.
        var tickets = LOADER.ticketControllers().get(0);
        for (ServerLevel level : List.of(ow, nether)) {
            BlockPos p = level == ow ? A : B;
            var chunks = tickets.getForcedChunks(level).get(a.getLinkId());
            assertEquals(9, chunks.size());
            assertTrue(chunks.stream().allMatch(c -> c.ticking()
                    && Math.abs(c.x() - (p.getX() >> 4)) <= 1 && Math.abs(c.z() - (p.getZ() >> 4)) <= 1));
            assertEquals(15, comparator(level, p));
        }

        ItemStack late = portalItem(1);
        // A new item cannot be tuned on a portal that is already linked, and it stays untuned.
        assertEquals("This portal is already linked", useOn(late, A));
        assertFalse(QuantumPortalBlockItem.isTuned(late));

        // Breaking A unlinks B, drops B's comparator to 0 and releases every forced chunk in both
        // dimensions.
        ow.destroyBlock(A, false);
        assertFalse(b.isLinked());
        assertEquals(0, comparator(nether, B));
        assertTrue(tickets.getForcedChunks(ow).isEmpty() && tickets.getForcedChunks(nether).isEmpty());
        player.setLevel(nether);
        // The freed portal B can be tuned again. Using the tuned item in the air then clears its
        // tuning and its glint.
        ItemStack cleared = portalItem(1);
        assertEquals("Portal item tuned", useOn(cleared, B));
        cleared.getItem().use(nether, player, InteractionHand.MAIN_HAND);
        assertEquals("Portal tuning cleared", player.getLastClientMessage().getString());
        assertFalse(cleared.getItem().isFoil(cleared));
    }

    private QuantumPortBlockEntity port(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, BeyondTheBeltContent.QUANTUM_PORT.get().defaultBlockState(), 3);
        return (QuantumPortBlockEntity) level.getBlockEntity(pos);
    }

    private void tickUntil(BooleanSupplier done, int max) {
        // The condition is checked before every tick, so one that is already true runs no ticks;
        // the test fails once max ticks have passed without it.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < max);
            server.tick();
        }
    }

    /** Writes be, reads it into fresh, which must write the same. */
    private static CompoundTag roundTrip(BlockEntity be, BlockEntity fresh) {
        var reg = be.getLevel().registryAccess();
        CompoundTag tag = be.saveWithoutMetadata(reg);
        fresh.loadWithComponents(tag, reg);
        // Writing the reloaded entity must give an equal tag, so every saved field is also read
        // back.
        assertEquals(tag, fresh.saveWithoutMetadata(reg));
        return tag;
    }

    @Test
    void packageCrossesToTheMatchingPortWaitingInStasisWhileItIsBusy() {
        link();
        QuantumPortBlockEntity near = port(ow, PA), far = port(nether, PB);
        // Only the far port's filter "far" matches the box's address.
        far.addressFilter = "far";
        ItemStack box = PackageItem.containing(List.of(new ItemStack(Items.REDSTONE_TORCH, 3)));
        PackageItem.addAddress(box, "far");
        near.inventory.insertItem(0, box.copy(), false);
        // The near port starts its animation within 20 ticks, and its saved tag then holds a
        // positive output cooldown.
        tickUntil(near::isAnimationInProgress, 20);
        assertTrue(roundTrip(near, new QuantumPortBlockEntity(PA, near.getBlockState()))
                .getInt("QuantumOutputCooldown") > 0);
        AABB around = new AABB(B).inflate(4);
        // Within 200 ticks, a quantum-marked package appears within four blocks of portal B in the
        // nether.
        tickUntil(() -> !nether.getEntitiesOfClass(PackageEntity.class, around).isEmpty(), 200);
        PackageEntity flying = nether.getEntitiesOfClass(PackageEntity.class, around).get(0);
        assertTrue(QuantumPackageData.isQuantum(flying.getBox()));
        // Filling 18 slots of the far port keeps the package waiting. After 150 ticks it still
        // exists, 0.72 blocks horizontally from B's centre.
        for (int i = 0; i < 18; i++)
            far.inventory.setStackInSlot(i, box.copy());
        TestHost.tick(server, 150);
        assertFalse(flying.isRemoved());
        assertEquals(0.72, flying.position().subtract(Vec3.atCenterOf(B)).multiply(1, 0, 1).length(), 1e-6);
        // Emptying slot 0 lets the package arrive within 30 ticks. The arrival animation starts
        // while the slot is still empty, and the saved tag records QuantumArrival.
        far.inventory.setStackInSlot(0, ItemStack.EMPTY);
        tickUntil(flying::isRemoved, 30);
        assertTrue(far.isQuantumArrivalAnimation() && far.inventory.getStackInSlot(0).isEmpty());
        assertTrue(roundTrip(far, new QuantumPortBlockEntity(PB, far.getBlockState())).getBoolean("QuantumArrival"));
        // The delivered package loses its quantum mark, keeps its three torches, and an allay
        // item-given sound plays in the nether.
        tickUntil(() -> !far.inventory.getStackInSlot(0).isEmpty(), 20);
        ItemStack arrived = far.inventory.getStackInSlot(0);
        assertFalse(QuantumPackageData.isQuantum(arrived));
        assertEquals(3, PackageItem.getContents(arrived).getStackInSlot(0).getCount());
        assertTrue(nether.playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.ALLAY_ITEM_GIVEN));
    }

    @Test
    void linkAndTunedItemDataSurviveWriteAndRead() {
        link();
        roundTrip(portal(ow, A), new QuantumPortalBlockEntity(A, portal(ow, A).getBlockState()));
        // Two bare portal blocks stand five blocks south and north of A. A fresh item is tuned on
        // c, and that item's block entity data is loaded into d.
        BlockPos c = A.offset(0, 0, 5), d = A.offset(0, 0, -5);
        ow.setBlock(c, BeyondTheBeltContent.QUANTUM_PORTAL.get().defaultBlockState(), 3);
        ow.setBlock(d, ow.getBlockState(c), 3);
        ItemStack tuned = portalItem(1);
        useOn(tuned, c);
        var reg = ow.registryAccess();
        portal(ow, d).loadWithComponents(tuned.get(DataComponents.BLOCK_ENTITY_DATA).copyTag(), reg);
        // After d reloads its own saved tag and one tick runs, d is partnered with c in the
        // overworld and shares c's link id.
        portal(ow, d).loadWithComponents(portal(ow, d).saveWithoutMetadata(reg), reg);
        TestHost.tick(server, 1);
        assertEquals(List.of(Level.OVERWORLD, c), List.of(portal(ow, d).getPartnerDimension(), portal(ow, d).getPartnerPos()));
        assertEquals(portal(ow, c).getLinkId(), portal(ow, d).getLinkId());
    }
}
