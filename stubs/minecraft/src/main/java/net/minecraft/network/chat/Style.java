// Stand-in for Minecraft's net.minecraft.network.chat.Style: colour and font of a text.
package net.minecraft.network.chat;

import net.minecraft.class_2583;
import net.minecraft.resources.Identifier;

/**
 * Keeps the colour as a plain Integer, not Minecraft's TextColor; each with-method returns a new
 * Style.
 */
public class Style extends class_2583 {
    public static final Style EMPTY = new Style(null, null);

    public Style(Integer color, Object font) {
        super(color, font);
    }

    public Style withColor(int color) {
        return new Style(color, font);
    }

    public Style withFont(FontDescription font) {
        return new Style(color, font);
    }

    public Style withFont(Identifier font) {
        return new Style(color, font);
    }

    public Integer getColor() {
        return color;
    }

    public Object getFont() {
        return font;
    }
}
