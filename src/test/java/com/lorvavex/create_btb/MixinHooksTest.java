package com.lorvavex.create_btb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.air.AirPackageData;
import com.lorvavex.create_btb.content.fluid.FluidContainerItem;
import com.lorvavex.create_btb.content.port.BuoyPackagePortTarget;
import com.lorvavex.create_btb.content.quantum.QuantumPackageData;
import com.lorvavex.create_btb.content.water.WaterPackageData;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagerBlock;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInModLoader;
import net.neoforged.fml.loading.mixin.StandInMixinAgent;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

/** Jobs 9 (mixin part), 10 and 16: the mod's mixins applied by the agent, through Create's own classes. */
class MixinHooksTest {
    private static final StandInModLoader LOADER = TestHost.LOADER;
    private static final List<Consumer<ItemStack>> MARKS = List.of(s -> WaterPackageData.markAfloat(s, 1),
            AirPackageData::markAirborne, QuantumPackageData::markQuantum);

    private static ItemStack box() {
        return PackageItem.containing(List.of(new ItemStack(Items.REDSTONE_TORCH)));
    }

    private static boolean marked(ItemStack s) {
        return WaterPackageData.isAfloat(s) || AirPackageData.isAirborne(s) || QuantumPackageData.isQuantum(s);
    }

    private static PackageEntity spawn(ServerLevel level, ItemStack box) {
        PackageEntity entity = PackageEntity.fromItemStack(level, new Vec3(0.5, 70, 0.5), box);
        level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void everyMixinApplies() throws Exception {
        for (String c : List.of("box.PackageEntity", "box.PackageRenderer", "box.PackageVisual",
                "packager.PackagerBlockEntity", "packagePort.frogport.FrogportBlockEntity"))
            Class.forName("com.simibubi.create.content.logistics." + c);
        assertEquals(List.of(), StandInMixinAgent.failures());
        assertTrue(StandInMixinAgent.appliedMixins().containsAll(Set.of("PackageEntityMixin", "PackagerBlockEntityMixin",
                "client.FrogportSoundMixin", "client.PackageRendererMixin", "client.PackageVisualMixin").stream()
                .map(m -> "com.lorvavex.create_btb.mixin." + m).toList()), StandInMixinAgent.appliedMixins().toString());
    }

    @Test
    void markedPackagesArePickedPlainIgnoreBlocksAndOnlyQuantumOnesResistDamage() throws Exception {
        ServerLevel level = TestHost.server().overworld();
        Method inside = PackageEntity.class.getDeclaredMethod("onInsideBlock", net.minecraft.world.level.block.state.BlockState.class);
        inside.setAccessible(true);
        for (Consumer<ItemStack> mark : MARKS) {
            ItemStack box = box();
            mark.accept(box);
            ServerPlayer player = TestHost.player(level, new Vec3(2, 70, 0), Vec3.ZERO);
            PackageEntity entity = spawn(level, box);
            ItemStack picked = entity.getPickedResult(null);
            assertTrue(PackageItem.isPackage(picked) && !marked(picked) && marked(entity.getBox()));
            inside.invoke(entity, Blocks.WATER.defaultBlockState());
            assertEquals(Vec3.ZERO, entity.getDeltaMovement());

            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.REDSTONE_TORCH));
            entity.interact(player, InteractionHand.MAIN_HAND);
            assertTrue(marked(entity.getBox()) && !entity.isRemoved());
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            entity.interact(player, InteractionHand.MAIN_HAND);
            ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
            assertTrue(PackageItem.isPackage(held) && !marked(held) && entity.isRemoved());
        }
        ItemStack quantum = box();
        QuantumPackageData.markQuantum(quantum);
        PackageEntity shielded = spawn(level, quantum), plain = spawn(level, box());
        assertFalse(shielded.hurt(level.damageSources().generic(), 100));
        assertFalse(shielded.isRemoved());
        inside.invoke(plain, Blocks.WATER.defaultBlockState());
        assertTrue(plain.getDeltaMovement().y > 0);
        assertTrue(plain.hurt(level.damageSources().generic(), 1));
    }

    @Test
    void packagerRefusesFluidContainersWhichSpillWhenDestroyed() {
        ServerLevel level = TestHost.server().overworld();
        BlockPos pos = new BlockPos(0, 70, 0);
        level.setBlock(pos.below(), AllBlocks.PACKAGE_FROGPORT.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos, AllBlocks.PACKAGER.get().defaultBlockState().setValue(PackagerBlock.FACING, Direction.UP), Block.UPDATE_ALL);
        PackagerBlockEntity packager = (PackagerBlockEntity) level.getBlockEntity(pos);
        ItemStack water = FluidContainerItem.containing(new FluidStack(Fluids.WATER, 1000));
        assertFalse(packager.unwrapBox(water, true));
        assertFalse(packager.unwrapBox(water, false));
        ItemStack inner = box();
        assertTrue(packager.unwrapBox(PackageItem.containing(List.of(inner)), false));
        assertEquals(inner.getItem(), ((FrogportBlockEntity) level.getBlockEntity(pos.below())).inventory.getStackInSlot(0).getItem());

        PackageEntity entity = spawn(level, water);
        entity.hurt(level.damageSources().generic(), 100);
        assertTrue(entity.isRemoved());
        assertTrue(level.getFluidState(entity.blockPosition()).isSource()
                && level.getBlockState(entity.blockPosition()).is(Blocks.WATER));
        assertEquals(List.of(), level.getEntitiesOfClass(ItemEntity.class, new AABB(-8, 60, -8, 8, 80, 8)));
    }

    @Test
    void frogportSoundsPlayOnlyForPlainFrogports() {
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        Set<Object> own = Set.of(AllSoundEvents.FROGPORT_OPEN, AllSoundEvents.FROGPORT_CLOSE,
                AllSoundEvents.FROGPORT_DEPOSIT, AllSoundEvents.FROGPORT_CATCH);
        for (Block block : List.of(AllBlocks.PACKAGE_FROGPORT.get(), BeyondTheBeltContent.PUFFERPORT.get(),
                BeyondTheBeltContent.BEEPORT.get(), BeyondTheBeltContent.QUANTUM_PORT.get())) {
            BlockPos pos = new BlockPos(0, 70, 0);
            level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
            FrogportBlockEntity port = (FrogportBlockEntity) level.getBlockEntity(pos);
            port.target = new BuoyPackagePortTarget(BlockPos.ZERO);
            level.playedSounds.clear();
            port.startAnimation(box(), true);
            port.startAnimation(box(), false);
            port.onOpenedManually();
            port.tick();
            port.onClosedManually();
            port.tick();
            List<Object> played = level.playedSounds.stream().map(s -> (Object) s.sound()).filter(own::contains).toList();
            assertEquals(block == AllBlocks.PACKAGE_FROGPORT.get() ? List.of(AllSoundEvents.FROGPORT_OPEN,
                    AllSoundEvents.FROGPORT_DEPOSIT, AllSoundEvents.FROGPORT_OPEN, AllSoundEvents.FROGPORT_CATCH,
                    AllSoundEvents.FROGPORT_OPEN, AllSoundEvents.FROGPORT_CLOSE) : List.of(), played, block.toString());
        }
    }
}
