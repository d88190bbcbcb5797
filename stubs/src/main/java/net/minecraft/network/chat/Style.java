// Stand-in for Minecraft Style: a component's text colour (the only styling the mod sets).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) {
        return new Style(new TextColor(rgb & 0xFFFFFF));
    }

    public Style applyFormat(ChatFormatting formatting) {
        return withColor(formatting.getColor());
    }
}
