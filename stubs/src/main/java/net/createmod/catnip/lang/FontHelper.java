// Stand-in for Catnip FontHelper: the tooltip colour palettes Create's item descriptions use.
package net.createmod.catnip.lang;

public final class FontHelper {
    /** Primary and highlight text colours (RGB) of a tooltip palette. */
    public record Palette(int primary, int highlight) {
        public static final Palette STANDARD_CREATE = new Palette(0xC9974C, 0xF1DD79);
    }
}
