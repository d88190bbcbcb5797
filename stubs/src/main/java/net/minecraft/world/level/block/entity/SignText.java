// Stand-in for Minecraft SignText: the four lines on one side of a sign.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;

public class SignText {
    private final Component[] messages = {Component.empty(), Component.empty(), Component.empty(), Component.empty()};

    public SignText setMessage(int line, Component text) {
        SignText copy = new SignText();
        System.arraycopy(messages, 0, copy.messages, 0, 4);
        copy.messages[line] = text;
        return copy;
    }

    public Component[] getMessages(boolean filtered) {
        return messages;
    }
}
