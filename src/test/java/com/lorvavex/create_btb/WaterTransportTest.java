/*
 * Checks buoy placement and package delivery over water, on a fresh server for each test. pond
 * lays the planks and water, and network adds buoys and two addressed ports. launch puts a box
 * into the near port and waits for it to float out as a PackageEntity. Each test then runs server
 * ticks and asserts where that entity goes and which port slot ends up with the plain package.
 * pond or network must run first, because they create the server and level that every other helper
 * uses.
 */
package com.lorvavex.create_btb;

import static com.lorvavex.create_btb.TestHost.pos;
import static com.lorvavex.create_btb.content.BeyondTheBeltContent.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvavex.create_btb.content.port.BuoyPackagePortTarget;
import com.lorvavex.create_btb.content.port.PufferportBlockEntity;
import com.lorvavex.create_btb.content.water.WaterPackageData;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInModLoader;

import org.junit.jupiter.api.Test;

/** Jobs 2, 3 and 11 (pufferport): buoy placement and water delivery between pufferports. */
class WaterTransportTest {
    /**
     * Reading TestHost.LOADER in this static initializer makes the mod load before any registry
     * entry, such as BUOY.get(), is touched.
     */
    private static final StandInModLoader LOADER = TestHost.LOADER;
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    /**
     * Assigned by pond and network. JUnit builds a new instance for each test method, so tests
     * share no server or port.
     */
    private MinecraftServer server;
    private ServerLevel level;
    private PufferportBlockEntity near, far;

    private void set(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Planks at y 61, x -4..20, z -4..4; water on them at x 0..16, z 0..2. */
    private void pond() {
        level = (server = TestHost.server()).overworld();
        for (int x = -4; x <= 20; x++)
            for (int z = -4; z <= 4; z++) {
                set(pos(x, 61, z), Blocks.SPRUCE_PLANKS);
                // Water fills only x 0..16, z 0..2, so the planks around it stay dry. The ports at
                // x -2 and 18 and the dry click at z 3 depend on that.
                if (x >= 0 && x <= 16 && z >= 0 && z <= 2)
                    set(pos(x, 62, z), Blocks.WATER);
            }
    }

    private boolean isBuoy(BlockPos pos) {
        return level.getBlockState(pos).is(BUOY.get());
    }

    private ServerPlayer holdingBuoys(Vec3 lookAt) {
        // The player stands on dry planks west of the pond and holds 8 buoys, so a count of 7
        // afterwards means exactly one was placed.
        ServerPlayer player = TestHost.player(level, new Vec3(-2.5, 62, 1.5), lookAt);
        player.setItemInHand(HAND, new ItemStack(BUOY_ITEM.get(), 8));
        return player;
    }

    private UseOnContext clickAsClient(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        // The ray is cast with Fluid.NONE, so it passes through water and hits the block beneath,
        // as an ordinary block click would.
        return new UseOnContext(player, HAND, level.clip(new ClipContext(eye,
                eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)));
    }

    @Test
    void buoyLandsOnTheWaterInSightOrPlacesAsUsual() {
        pond();
        var item = BUOY_ITEM.get();
        ServerPlayer player = holdingBuoys(new Vec3(1.5, 62.9, 1.5));
        // An air use aimed at the surface of water block (1, 62, 1) puts the buoy one block above
        // it, at (1, 63, 1).
        assertTrue(item.use(level, player, HAND).getResult().consumesAction());
        assertTrue(isBuoy(pos(1, 63, 1)));
        assertEquals(7, player.getMainHandItem().getCount());

        player = holdingBuoys(new Vec3(0.5, 62.05, 0.5));
        UseOnContext click = clickAsClient(player);
        // The fluid-blind ray hits plank (0, 61, 0) under the water. useOn still puts the buoy on
        // the surface at (0, 63, 0), not on the plank's top face at (0, 62, 0).
        assertEquals(pos(0, 61, 0), click.getClickedPos());
        assertTrue(item.useOn(click).consumesAction());
        assertTrue(isBuoy(pos(0, 63, 0)));

        player = holdingBuoys(new Vec3(-1.5, 61.9, 3.5));
        // Plank (-2, 61, 3) lies outside the water, so the air use passes. useOn then places the
        // buoy as a normal block on the plank's top face, at (-2, 62, 3).
        assertFalse(item.use(level, player, HAND).getResult().consumesAction());
        assertTrue(item.useOn(clickAsClient(player)).consumesAction());
        assertTrue(isBuoy(pos(-2, 62, 3)));
        assertEquals(7, player.getMainHandItem().getCount());
    }

    /** Buoys at x 2, 8 and 14; the near port west of the pond, the far port east of it. */
    private void network() {
        pond();
        for (int x = 2; x <= 14; x += 6)
            set(pos(x, 63, 1), BUOY.get());
        near = port(-2, "near");
        far = port(18, "far");
    }

    private PufferportBlockEntity port(int x, String address) {
        set(pos(x, 62, 1), PUFFERPORT.get());
        PufferportBlockEntity port = (PufferportBlockEntity) level.getBlockEntity(pos(x, 62, 1));
        port.addressFilter = address;
        return port;
    }

    private static ItemStack box(String address) {
        ItemStack box = PackageStyles.getDefaultBox();
        PackageItem.addAddress(box, address);
        return box;
    }

    private List<PackageEntity> afloat() {
        return level.getEntitiesOfClass(PackageEntity.class, new AABB(-9, 50, -9, 29, 70, 9));
    }

    /** Then 20 more ticks for a port's catch to end. */
    private void tickUntil(BooleanSupplier done, int max) {
        // Stops as soon as done holds. If max ticks pass first, the assertion after the loop fails
        // the test.
        for (int i = 0; i < max && !done.getAsBoolean(); i++)
            server.tick();
        assertTrue(done.getAsBoolean());
        TestHost.tick(server, 20);
    }

    private PackageEntity launch(String address) {
        near.inventory.insertItem(0, box(address), false);
        tickUntil(() -> !afloat().isEmpty(), 60);
        // An empty slot 0 shows the box was taken out of the port's inventory to float.
        assertTrue(near.inventory.getStackInSlot(0).isEmpty());
        return afloat().getFirst();
    }

    private static void assertPlainPackageFor(String address, ItemStack stack) {
        assertTrue(PackageItem.isPackage(stack));
        assertEquals(address, PackageItem.getAddress(stack));
        // Besides being a package with the right address, the delivered stack must carry no custom
        // data.
        assertFalse(stack.has(DataComponents.CUSTOM_DATA));
    }

    @Test
    void packageFloatsBuoyToBuoyAndWaitsForABusyPort() {
        network();
        PackageEntity entity = launch("far");
        assertTrue(WaterPackageData.isAfloat(entity.getBox()));
        // Held in an array so the lambda can lower it. It starts at 9, above any distance that
        // could pass the check below.
        double[] closest = {9};
        tickUntil(() -> {
            closest[0] = Math.min(closest[0], entity.position().distanceTo(new Vec3(8.5, 62.98, 1.5)));
            return entity.isRemoved();
        }, 900);
        // Coming within 1.35 of the middle buoy's centre at (8.5, 62.98, 1.5) shows the package
        // travelled past that buoy.
        assertTrue(closest[0] < 1.35);
        assertPlainPackageFor("far", far.inventory.getStackInSlot(0));

        PackageEntity waiting = launch("far");
        // Slot 0 already holds the first delivery, so once slots 1 to 17 are filled, the far port
        // has no free slot among 0 to 17.
        for (int slot = 1; slot < 18; slot++)
            far.inventory.insertItem(slot, box("far"), false);
        TestHost.tick(server, 900);
        Vec3 before = waiting.position();
        TestHost.tick(server, 20);
        assertFalse(waiting.isRemoved());
        // The waiting package stays about 1.25 blocks from the last buoy at x 14, within 0.3. Its
        // changing position shows it is not frozen in place.
        assertEquals(1.25, waiting.position().distanceTo(new Vec3(14.5, 62.98, 1.5)), 0.3);
        assertNotEquals(before, waiting.position());
        // Freeing slot 5 lets the port catch the waiting package, which lands in that slot within
        // 40 ticks.
        far.inventory.extractItem(5, 1, false);
        tickUntil(waiting::isRemoved, 40);
        assertPlainPackageFor("far", far.inventory.getStackInSlot(5));
    }

    @Test
    void packageForNoPortStaysAndOneWhosePortIsGoneComesHome() {
        network();
        // No port has the address nowhere, so after 100 ticks nothing floats and the box is still
        // in slot 1.
        near.inventory.insertItem(1, box("nowhere"), false);
        TestHost.tick(server, 100);
        assertTrue(afloat().isEmpty());
        assertEquals("nowhere", PackageItem.getAddress(near.inventory.getStackInSlot(1)));

        launch("far");
        TestHost.tick(server, 80);
        // The far port is removed after 80 ticks, while the package is still travelling, so it
        // comes back to the near port's slot 0.
        level.removeBlock(far.getBlockPos(), false);
        tickUntil(() -> afloat().isEmpty(), 900);
        assertPlainPackageFor("far", near.inventory.getStackInSlot(0));
    }

    @Test
    void pufferportKeepsItsCooldownAndBuoyTargetThroughSaveAndLoad() {
        network();
        launch("far");
        var registries = level.registryAccess();
        CompoundTag saved = near.saveWithoutMetadata(registries);
        PufferportBlockEntity loaded = new PufferportBlockEntity(near.getBlockPos(), near.getBlockState());
        loaded.loadWithComponents(saved, registries);
        assertTrue(saved.getInt("OutputCooldown") > 0);
        assertEquals(saved.getInt("OutputCooldown"), loaded.saveWithoutMetadata(registries).getInt("OutputCooldown"));
        // The first buoy at (2, 63, 1) minus the near port at (-2, 62, 1) gives the stored offset
        // (4, 1, 0).
        assertEquals(pos(4, 1, 0), ((BuoyPackagePortTarget) loaded.target).relativePos);
    }
}
