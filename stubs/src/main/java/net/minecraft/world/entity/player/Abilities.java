// Stand-in for Minecraft Abilities: what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative building: placing takes no items. */
    public boolean instabuild;
}
