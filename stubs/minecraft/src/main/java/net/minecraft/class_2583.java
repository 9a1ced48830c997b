// Stand-in for Minecraft's Style under its intermediary name class_2583: colour and font of a text.
// Every style object is a net.minecraft.network.chat.Style.
package net.minecraft;

import net.minecraft.network.chat.Style;

public class class_2583 {
    public static final class_2583 field_24360 = new Style(null, null);

    protected final Integer color;
    protected final Object font;

    protected class_2583(Integer color, Object font) {
        this.color = color;
        this.font = font;
    }

    public class_2583 method_36139(int color) {
        return new Style(color, font);
    }

    public class_2583 method_27704(class_11719 font) {
        return new Style(color, font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 other && java.util.Objects.equals(color, other.color) && java.util.Objects.equals(font, other.font);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, font);
    }
}
