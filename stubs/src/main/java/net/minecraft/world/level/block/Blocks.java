// Stand-in for Minecraft Blocks: the vanilla blocks the mod and its scenes use, registered under minecraft:.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    public static final Block AIR = register("air",
            new AirBlock(BlockBehaviour.Properties.of().replaceable().noCollission().air()));
    public static final Block WATER = register("water",
            new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().mapColor(MapColor.WATER).replaceable()
                    .noCollission().strength(100.0F)));
    public static final Block LAVA = register("lava",
            new LiquidBlock(Fluids.LAVA, BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).replaceable()
                    .noCollission().strength(100.0F).lightLevel(state -> 15)));
    public static final Block PRISMARINE_BRICKS = register("prismarine_bricks",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.DIAMOND).requiresCorrectToolForDrops()
                    .strength(1.5F, 6.0F)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks",
            new Block(BlockBehaviour.Properties.of().mapColor(MapColor.PODZOL).strength(2.0F, 3.0F)
                    .sound(SoundType.WOOD)));
    public static final Block REDSTONE_BLOCK = register("redstone_block",
            new PoweredBlock(BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).requiresCorrectToolForDrops()
                    .strength(5.0F, 6.0F).sound(SoundType.METAL).isRedstoneConductor((state, level, pos) -> false)));
    /**
     * Minecraft's oak sign is a standing sign with a wood type, rotation and waterlogging; here it
     * is a plain SignBlock with no state properties.
     */
    public static final Block OAK_SIGN = register("oak_sign", new SignBlock(BlockBehaviour.Properties.of().noCollission()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
