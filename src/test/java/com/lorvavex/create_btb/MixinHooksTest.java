/*
 * Checks the behaviour mixed into Create's package entity, packager and frogport classes. The
 * first test loads each target class, then requires no mixin failures and exactly the five
 * expected mixins applied. The rest drive the hooked behaviour. Packages marked afloat, airborne
 * or quantum keep their mark in the world but lose it when picked or taken by hand, and they gain
 * no motion in water. Quantum packages also ignore damage. The packager refuses fluid containers,
 * which leave a water source when broken, and frogport sounds play only for Create's plain
 * frogport.
 */
package com.lorvavex.create_btb;

import static com.lorvavex.create_btb.content.BeyondTheBeltContent.*;
import static com.simibubi.create.AllBlocks.*;
import static com.simibubi.create.AllSoundEvents.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvavex.create_btb.content.air.AirPackageData;
import com.lorvavex.create_btb.content.fluid.FluidContainerItem;
import com.lorvavex.create_btb.content.port.BuoyPackagePortTarget;
import com.lorvavex.create_btb.content.quantum.QuantumPackageData;
import com.lorvavex.create_btb.content.water.WaterPackageData;
import com.simibubi.create.content.logistics.box.*;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.content.logistics.packager.*;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.*;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.*;
import net.neoforged.fml.loading.StandInModLoader;
import net.neoforged.fml.loading.mixin.StandInMixinAgent;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

/** Jobs 9 (mixin part), 10 and 16: the mixed-in hooks. */
class MixinHooksTest {
    private static final StandInModLoader LOADER = TestHost.LOADER;

    /**
     * A plain package holding one redstone torch, unmarked until a test marks it.
     */
    private static ItemStack box() {
        return PackageItem.containing(List.of(new ItemStack(Items.REDSTONE_TORCH)));
    }

    /**
     * True if the stack carries any of the three marks the hooks check.
     */
    private static boolean marked(ItemStack s) {
        return WaterPackageData.isAfloat(s) || AirPackageData.isAirborne(s) || QuantumPackageData.isQuantum(s);
    }

    /**
     * Adding the entity to the level puts it in the world, where hurt and interact act on it.
     */
    private static PackageEntity spawn(ServerLevel level, ItemStack box) {
        PackageEntity entity = PackageEntity.fromItemStack(level, new Vec3(0.5, 70, 0.5), box);
        level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void everyMixinApplies() throws Exception {
        // Class.forName loads each Create class so the agent applies its mixins before the failure
        // and applied lists are read.
        for (String c : List.of("box.PackageEntity", "box.PackageRenderer", "box.PackageVisual",
                "packager.PackagerBlockEntity", "packagePort.frogport.FrogportBlockEntity"))
            Class.forName("com.simibubi.create.content.logistics." + c);
        assertEquals(List.of(), StandInMixinAgent.failures());
        assertEquals(Stream.of("PackageEntityMixin", "PackagerBlockEntityMixin", "client.FrogportSoundMixin",
                "client.PackageRendererMixin", "client.PackageVisualMixin").map(m -> "com.lorvavex.create_btb.mixin." + m)
                .collect(Collectors.toSet()), StandInMixinAgent.appliedMixins());
    }

    @Test
    void markedPackagesPickPlainSkipBlocksAndQuantumOnesResistDamage() throws Exception {
        var level = TestHost.server().overworld();
        // onInsideBlock is called by reflection with access checks turned off.
        var inside = PackageEntity.class.getDeclaredMethod("onInsideBlock", BlockState.class);
        inside.setAccessible(true);
        var player = TestHost.player(level, new Vec3(2, 70, 0), Vec3.ZERO);
        // Each pass applies one of the three marks to a fresh box.
        for (Consumer<ItemStack> mark : List.<Consumer<ItemStack>>of(s -> WaterPackageData.markAfloat(s, 1),
                AirPackageData::markAirborne, QuantumPackageData::markQuantum)) {
            ItemStack box = box();
            mark.accept(box);
            var entity = spawn(level, box);
            // Pick-block gives an unmarked package while the entity's own box stays marked.
            ItemStack picked = entity.getPickedResult(null);
            assertTrue(PackageItem.isPackage(picked) && !marked(picked) && marked(entity.getBox()));
            // A marked package inside water keeps zero motion, whereas the plain package below
            // gains upward speed.
            inside.invoke(entity, Blocks.WATER.defaultBlockState());
            assertEquals(Vec3.ZERO, entity.getDeltaMovement());
            // Interacting while holding an item changes nothing. Only an empty hand takes the
            // package, and the taken stack has lost its mark.
            player.setItemInHand(MAIN_HAND, new ItemStack(Items.REDSTONE_TORCH));
            entity.interact(player, MAIN_HAND);
            assertTrue(marked(entity.getBox()) && !entity.isRemoved());
            player.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
            entity.interact(player, MAIN_HAND);
            ItemStack held = player.getItemInHand(MAIN_HAND);
            assertTrue(PackageItem.isPackage(held) && !marked(held) && entity.isRemoved());
        }
        ItemStack quantum = box();
        QuantumPackageData.markQuantum(quantum);
        PackageEntity shielded = spawn(level, quantum), plain = spawn(level, box());
        // A quantum package survives 100 generic damage: hurt returns false and the entity is not
        // removed.
        assertFalse(shielded.hurt(level.damageSources().generic(), 100) || shielded.isRemoved());
        // An unmarked package does rise in water and does take damage, which shows the hooks act
        // only on marked packages.
        inside.invoke(plain, Blocks.WATER.defaultBlockState());
        assertTrue(plain.getDeltaMovement().y > 0 && plain.hurt(level.damageSources().generic(), 1));
    }

    @Test
    void packagerRefusesFluidContainersThatSpillWhenBroken() {
        var level = TestHost.server().overworld();
        var pos = new BlockPos(4, 70, 0);
        // An upward-facing packager sits on a frogport, which receives what the packager unwraps.
        level.setBlock(pos.below(), PACKAGE_FROGPORT.get().defaultBlockState(), 3);
        level.setBlock(pos, PACKAGER.get().defaultBlockState().setValue(PackagerBlock.FACING, Direction.UP), 3);
        var packager = (PackagerBlockEntity) level.getBlockEntity(pos);
        ItemStack water = FluidContainerItem.containing(new FluidStack(Fluids.WATER, 1000));
        // A fluid container is refused both in simulation and for real.
        assertFalse(packager.unwrapBox(water, true) || packager.unwrapBox(water, false));
        // A package holding another package unwraps, and the inner package lands in the frogport's
        // first slot.
        assertTrue(packager.unwrapBox(PackageItem.containing(List.of(box())), false));
        assertTrue(PackageItem.isPackage(((FrogportBlockEntity) level.getBlockEntity(pos.below())).inventory.getStackInSlot(0)));

        // Breaking a 1000 mB water container leaves a water source at the entity's block.
        PackageEntity entity = spawn(level, water);
        entity.hurt(level.damageSources().generic(), 100);
        BlockPos at = entity.blockPosition();
        assertTrue(entity.isRemoved() && level.getFluidState(at).isSource() && level.getBlockState(at).is(Blocks.WATER));
    }

    @Test
    void frogportSoundsPlayOnlyForPlainFrogports() {
        // A ClientLevel records played sounds in playedSounds, so each block's sounds can be
        // compared as a list.
        var level = new ClientLevel(Level.OVERWORLD);
        var pos = new BlockPos(0, 70, 0);
        for (Block block : List.of(PACKAGE_FROGPORT.get(), PUFFERPORT.get(), BEEPORT.get(), QUANTUM_PORT.get())) {
            level.setBlock(pos, block.defaultBlockState(), 3);
            var port = (FrogportBlockEntity) level.getBlockEntity(pos);
            // Each port gets a target, then startAnimation runs with true and then false, followed
            // by a manual open and a manual close, each followed by a tick.
            port.target = new BuoyPackagePortTarget(BlockPos.ZERO);
            level.playedSounds.clear();
            port.startAnimation(box(), true);
            port.startAnimation(box(), false);
            port.onOpenedManually();
            port.tick();
            port.onClosedManually();
            port.tick();
            // Six sounds are expected for the plain frogport and none for the pufferport, beeport
            // or quantum port.
            assertEquals(block == PACKAGE_FROGPORT.get() ? List.of(FROGPORT_OPEN, FROGPORT_DEPOSIT,
                    FROGPORT_OPEN, FROGPORT_CATCH, FROGPORT_OPEN, FROGPORT_CLOSE) : List.of(),
                    level.playedSounds.stream().map(s -> s.sound()).toList(), block.toString());
        }
    }
}
