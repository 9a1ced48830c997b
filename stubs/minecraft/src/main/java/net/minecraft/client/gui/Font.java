// Stand-in for Minecraft's net.minecraft.client.gui.Font: measures text (6 pixels a character, 9 a line) and wraps it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_5481;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font extends class_327 {
    public final int lineHeight = 9;

    public int width(String text) {
        return method_1727(text);
    }

    public int width(FormattedText text) {
        return method_27525(text);
    }

    public int width(FormattedCharSequence text) {
        return method_30880(text);
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (class_5481 line : method_1728(text, maxWidth)) lines.add((FormattedCharSequence) line);
        return lines;
    }
}
