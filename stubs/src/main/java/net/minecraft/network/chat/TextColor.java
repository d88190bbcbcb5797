// Stand-in for Minecraft TextColor: an RGB text colour.
package net.minecraft.network.chat;

public record TextColor(int value) {
    @Override
    public String toString() {
        return String.format("#%06X", value);
    }
}
