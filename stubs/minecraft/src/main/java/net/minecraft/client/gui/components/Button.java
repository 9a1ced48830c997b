// Stand-in for Minecraft's net.minecraft.client.gui.components.Button: a button that runs its OnPress when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.network.chat.Component;

public class Button extends class_4185 {
    public static final CreateNarration DEFAULT_NARRATION = defaultNarration -> defaultNarration.get();

    protected Button(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 createNarration) {
        super(x, y, width, height, message, onPress, createNarration);
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public interface OnPress extends class_4241 {
        void onPress(Button button);

        @Override
        default void onPress(class_4185 button) {
            onPress((Button) button);
        }
    }

    public interface CreateNarration extends class_7841 {
    }

    public static class Builder extends class_7840 {
        public Builder(class_2561 message, class_4241 onPress) {
            super(message, onPress);
        }

        public Builder bounds(int x, int y, int width, int height) {
            method_46434(x, y, width, height);
            return this;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Button build() {
            return (Button) method_46431();
        }
    }

    public static class Plain extends class_12231 {
        public Plain(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 createNarration) {
            super(x, y, width, height, message, onPress, createNarration);
        }
    }
}
