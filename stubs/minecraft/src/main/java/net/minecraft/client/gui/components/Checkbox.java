// Stand-in for Minecraft's net.minecraft.client.gui.components.Checkbox: a box that is selected or not; pressing it
// flips it and tells its OnValueChange.
package net.minecraft.client.gui.components;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4286;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class Checkbox extends class_4286 {
    public Checkbox(int x, int y, int width, int height, class_2561 message, boolean selected, class_8930 onValueChange) {
        super(x, y, width, height, message, selected, true, onValueChange);
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() {
        return method_20372();
    }

    public interface OnValueChange extends class_8930 {
        void onValueChange(Checkbox checkbox, boolean value);

        @Override
        default void onValueChange(class_4286 checkbox, boolean value) {
            onValueChange((Checkbox) checkbox, value);
        }
    }

    public static class Builder extends class_8929 {
        public Builder(class_2561 message, class_327 font) {
            super(message, font);
        }

        public Builder pos(int x, int y) {
            method_54789(x, y);
            return this;
        }

        public Builder selected(boolean selected) {
            method_54794(selected);
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            method_54791(onValueChange);
            return this;
        }

        public Checkbox build() {
            return (Checkbox) method_54788();
        }
    }
}
