// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText: a piece of text.
package net.minecraft.network.chat;

import net.minecraft.class_5348;

public interface FormattedText extends class_5348 {
    static FormattedText of(String text) {
        return new Plain(text);
    }

    record Plain(String getString) implements FormattedText {
    }
}
