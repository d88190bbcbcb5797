// Stand-in for Create AllBlocks: the Create blocks the add-on places (casing, pipe, tank, packager, frogport), registered under create:.
package com.simibubi.create;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlock;
import com.simibubi.create.content.logistics.packager.PackagerBlock;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class AllBlocks {
    public static final BlockEntry<Block> ANDESITE_CASING = register("andesite_casing", Block::new);
    public static final BlockEntry<FluidPipeBlock> FLUID_PIPE = register("fluid_pipe", FluidPipeBlock::new);
    public static final BlockEntry<FluidTankBlock> FLUID_TANK = register("fluid_tank", FluidTankBlock::new);
    public static final BlockEntry<PackagerBlock> PACKAGER = register("packager", PackagerBlock::new);
    public static final BlockEntry<FrogportBlock> PACKAGE_FROGPORT = register("package_frogport", FrogportBlock::new);

    private static <T extends Block> BlockEntry<T> register(String name, Function<BlockBehaviour.Properties, T> factory) {
        // Each block gets default properties and a plain BlockItem, registered directly when the
        // class loads. Create gives its blocks their own properties and registers them through
        // registrate.
        T block = Registry.register(BuiltInRegistries.BLOCK, Create.asResource(name), factory.apply(BlockBehaviour.Properties.of()));
        Registry.register(BuiltInRegistries.ITEM, Create.asResource(name), new BlockItem(block, new Item.Properties()));
        return new BlockEntry<>(block);
    }

    /** A registered block with the shortcuts AllBlocks' entries give. */
    public record BlockEntry<T extends Block>(T get) {
        public BlockState getDefaultState() {
            return get.defaultBlockState();
        }

        public ItemStack asStack() {
            return new ItemStack(get.asItem());
        }
    }
}
