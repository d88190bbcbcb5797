// Stand-in for Minecraft ComponentContents: the own content of a text component (literal text or a translation).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text this content shows, translated where it is a translation. */
    String resolve();
}
