// Stand-in for Minecraft MapColor: the map colours blocks are given (not drawn here).
package net.minecraft.world.level.material;

public enum MapColor {
    FIRE, METAL, WATER, COLOR_ORANGE, COLOR_LIGHT_BLUE, COLOR_YELLOW, COLOR_BLUE, DIAMOND, PODZOL, TERRACOTTA_BLUE
}
