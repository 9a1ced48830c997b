// Stand-in for Minecraft's Checkbox under its intermediary name class_4286: a box that is selected or not; pressing it
// flips it and tells its OnValueChange. Every object is a net.minecraft.client.gui.components.Checkbox.
package net.minecraft;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Checkbox;

public class class_4286 extends AbstractButton {
    public static final int BOX_SIZE = 17;

    private boolean selected;
    private final boolean showMessage;
    private final class_8930 onValueChange;

    public class_4286(int x, int y, int width, int height, class_2561 message, boolean selected, boolean showMessage) {
        this(x, y, width, height, message, selected, showMessage, null);
    }

    protected class_4286(int x, int y, int width, int height, class_2561 message, boolean selected, boolean showMessage, class_8930 onValueChange) {
        super(x, y, width, height, message);
        this.selected = selected;
        this.showMessage = showMessage;
        this.onValueChange = onValueChange;
    }

    public static class_8929 method_54787(class_2561 message, class_327 font) {
        return new Checkbox.Builder(message, font);
    }

    public boolean method_20372() {
        return selected;
    }

    @Override
    public void method_25306() {
        selected = !selected;
        if (onValueChange != null) onValueChange.onValueChange(this, selected);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Only the label text is recorded here; Minecraft's Checkbox also draws the box sprite,
        // ticked or not, to the left of the label.
        if (showMessage) context.method_27535(font(), method_25369(), getX() + BOX_SIZE + 4, getY() + (BOX_SIZE - 8) / 2, 0xFFE0E0E0);
    }

    public interface class_8930 {
        void onValueChange(class_4286 checkbox, boolean value);
    }

    public static class class_8929 {
        protected final class_2561 message;
        protected final class_327 font;
        protected int x;
        protected int y;
        protected boolean selected;
        protected class_8930 onValueChange;

        protected class_8929(class_2561 message, class_327 font) {
            this.message = message;
            this.font = font;
        }

        public class_8929 method_54789(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public class_8929 method_54794(boolean selected) {
            this.selected = selected;
            return this;
        }

        public class_8929 method_54791(class_8930 onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public class_4286 method_54788() {
            return new Checkbox(x, y, BOX_SIZE + 4 + font.method_27525(message), BOX_SIZE, message, selected, onValueChange);
        }
    }
}
