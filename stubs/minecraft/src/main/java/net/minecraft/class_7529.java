// Stand-in for Minecraft's MultiLineEditBox under its intermediary name class_7529: a text box; typed characters go
// to the end of its value, backspace removes the last, and its listener hears each change. Every object is a
// net.minecraft.client.gui.components.MultiLineEditBox.
package net.minecraft;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

/**
 * Keeps no cursor or selection and never scrolls, unlike Minecraft's box; the value only grows or
 * shrinks at its end, and narration adds nothing where Minecraft narrates the box's text.
 */
public class class_7529 extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;

    private final class_327 font;
    private final class_2561 placeholder;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = value -> {};

    public class_7529(class_327 font, int x, int y, int width, int height, class_2561 placeholder, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public static class_11383 method_71507() {
        return new MultiLineEditBox.Builder();
    }

    public void method_44402(int limit) {
        this.characterLimit = limit;
    }

    public void method_44401(Consumer<String> listener) {
        this.valueListener = listener;
    }

    public String method_44405() {
        return value;
    }

    public void method_44400(String value) {
        this.value = value.length() > characterLimit ? value.substring(0, characterLimit) : value;
        valueListener.accept(this.value);
    }

    @Override
    public boolean method_25400(CharacterEvent event) {
        if (!method_37303() || !method_25370()) return false;
        if (value.length() < characterLimit) method_44400(value + Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean method_25404(KeyEvent event) {
        if (!method_37303() || !method_25370()) return false;
        // Backspace is the only key handled here; Minecraft's box also moves the cursor, breaks
        // lines on Enter and copies, cuts and pastes.
        if (event.key() == KEY_BACKSPACE && !value.isEmpty()) {
            method_44400(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        if (value.isEmpty() && !method_25370()) {
            context.method_27535(font, placeholder, getX() + 4, getY() + 4, 0xFF808080);
            return;
        }
        int y = getY() + 4;
        for (class_5481 line : font.method_1728(class_5348.method_29430(value), getWidth() - 8)) {
            context.method_51430(font, line, getX() + 4, y, 0xFFE0E0E0, false);
            y += font.field_2000;
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    public static class class_11383 {
        protected int x;
        protected int y;
        protected class_2561 placeholder = class_2561.method_43473();

        public class_11383 method_71508(int x) {
            this.x = x;
            return this;
        }

        public class_11383 method_71512(int y) {
            this.y = y;
            return this;
        }

        public class_11383 method_71510(class_2561 placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public class_7529 method_71509(class_327 font, int width, int height, class_2561 message) {
            return new MultiLineEditBox(font, x, y, width, height, placeholder, message);
        }
    }
}
