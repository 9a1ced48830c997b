// Stand-in for Minecraft's net.minecraft.client.gui.components.MultiLineEditBox: a text box.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_7529;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends class_7529 {
    public MultiLineEditBox(class_327 font, int x, int y, int width, int height, class_2561 placeholder, class_2561 message) {
        super(font, x, y, width, height, placeholder, message);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getValue() {
        return method_44405();
    }

    public void setValue(String value) {
        method_44400(value);
    }

    public void setCharacterLimit(int limit) {
        method_44402(limit);
    }

    public void setValueListener(Consumer<String> listener) {
        method_44401(listener);
    }

    public static class Builder extends class_11383 {
        public Builder setX(int x) {
            method_71508(x);
            return this;
        }

        public Builder setY(int y) {
            method_71512(y);
            return this;
        }

        public Builder setPlaceholder(Component placeholder) {
            method_71510(placeholder);
            return this;
        }

        public MultiLineEditBox build(Font font, int width, int height, Component message) {
            return (MultiLineEditBox) method_71509(font, width, height, message);
        }
    }
}
