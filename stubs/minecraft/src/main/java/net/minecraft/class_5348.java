// Stand-in for Minecraft's FormattedText under its intermediary name class_5348: a piece of text.
package net.minecraft;

import net.minecraft.network.chat.FormattedText;

public interface class_5348 {
    String getString();

    static class_5348 method_29430(String text) {
        return FormattedText.of(text);
    }
}
