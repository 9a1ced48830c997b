// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: text in visual order (toString() gives it).
package net.minecraft.util;

import net.minecraft.class_2583;
import net.minecraft.class_5481;

/**
 * Drops each style, unlike Minecraft's sequences, which carry one per character.
 */
public interface FormattedCharSequence extends class_5481 {
    static FormattedCharSequence forward(String text, class_2583 style) {
        return new Text(text);
    }

    static FormattedCharSequence backward(String text, class_2583 style) {
        return new Text(new StringBuilder(text).reverse().toString());
    }

    static FormattedCharSequence composite(class_5481 first, class_5481 second) {
        return new Text(String.valueOf(first) + second);
    }

    record Text(String text) implements FormattedCharSequence {
        @Override
        public String toString() {
            return text;
        }
    }
}
