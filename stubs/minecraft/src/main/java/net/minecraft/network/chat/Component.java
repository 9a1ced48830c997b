// Stand-in for Minecraft's net.minecraft.network.chat.Component: a chat text. Translatable texts show their key
// (the stand-in has no language files).
package net.minecraft.network.chat;

import net.minecraft.class_2561;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends class_2561, FormattedText {
    static Component nullToEmpty(String text) {
        return text == null ? empty() : literal(text);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /**
     * The args are ignored here, unlike Minecraft, which formats them into the text.
     */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    MutableComponent copy();

    FormattedCharSequence getVisualOrderText();

    Style getStyle();
}
