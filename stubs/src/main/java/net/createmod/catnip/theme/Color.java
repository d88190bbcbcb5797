// Stand-in for Catnip Color: an ARGB colour value.
package net.createmod.catnip.theme;

public class Color {
    private final int value;

    /** An opaque colour from 0xRRGGBB. */
    public Color(int rgb) {
        this.value = rgb | 0xFF000000;
    }

    public int getRGB() {
        return value;
    }

    public int getAlpha() {
        return (value >>> 24) & 0xFF;
    }

    public int getRed() {
        return (value >> 16) & 0xFF;
    }

    public int getGreen() {
        return (value >> 8) & 0xFF;
    }

    public int getBlue() {
        return value & 0xFF;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("Color#%08X", value);
    }
}
