// Stand-in for Catnip Color: an ARGB colour value.
package net.createmod.catnip.theme;

public record Color(int getRGB) {
    /** An opaque colour from 0xRRGGBB. */
    public Color {
        getRGB |= 0xFF000000;
    }
}
