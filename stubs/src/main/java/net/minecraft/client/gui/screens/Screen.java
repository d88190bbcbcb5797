// Stand-in for Minecraft Screen: a client screen.
package net.minecraft.client.gui.screens;

public class Screen {
}
