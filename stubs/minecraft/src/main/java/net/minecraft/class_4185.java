// Stand-in for Minecraft's Button under its intermediary name class_4185: a button that runs its OnPress when pressed.
// Every button object is a net.minecraft.client.gui.components.Button.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Button;

public class class_4185 extends AbstractButton {
    public static final class_7841 field_40754 = Supplier::get;

    protected final class_4241 onPress;
    protected final class_7841 createNarration;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.createNarration = createNarration;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new Button.Builder(message, onPress);
    }

    @Override
    public void method_25306() {
        onPress.onPress(this);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public interface class_7841 {
        class_5250 createNarrationMessage(Supplier<class_5250> defaultNarration);
    }

    public static class class_7840 {
        protected final class_2561 message;
        protected final class_4241 onPress;
        protected int x;
        protected int y;
        protected int width = 150;
        protected int height = 20;
        protected class_7841 createNarration = field_40754;

        protected class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new Button.Plain(x, y, width, height, message, onPress, createNarration);
        }
    }

    public static class class_12231 extends Button {
        public class_12231(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 createNarration) {
            super(x, y, width, height, message, onPress, createNarration);
        }
    }
}
