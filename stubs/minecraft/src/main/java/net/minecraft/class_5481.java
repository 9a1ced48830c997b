// Stand-in for Minecraft's FormattedCharSequence under its intermediary name class_5481: text in visual order.
// toString() gives the characters in order.
package net.minecraft;

import net.minecraft.util.FormattedCharSequence;

public interface class_5481 {
    static class_5481 method_30742(class_5481 first, class_5481 second) {
        return FormattedCharSequence.composite(first, second);
    }

    static class_5481 method_34910(String text, class_2583 style) {
        return FormattedCharSequence.backward(text, style);
    }

    static class_5481 method_30747(String text, class_2583 style) {
        return FormattedCharSequence.forward(text, style);
    }
}
