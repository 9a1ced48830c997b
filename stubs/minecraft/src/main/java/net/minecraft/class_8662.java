// Stand-in for Minecraft's SpriteIconButton under its intermediary name class_8662: a button showing a sprite and,
// unless hidden, its label. Every object is a net.minecraft.client.gui.components.SpriteIconButton.
package net.minecraft;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.resources.Identifier;

public class class_8662 extends Button {
    protected final Identifier sprite;
    protected final int spriteWidth;
    protected final int spriteHeight;
    protected final boolean textHidden;

    protected class_8662(int width, int height, class_2561 message, class_4241 onPress, Identifier sprite, int spriteWidth, int spriteHeight, boolean textHidden) {
        super(0, 0, width, height, message, onPress, field_40754);
        this.sprite = sprite;
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
        this.textHidden = textHidden;
    }

    public static class_8663 method_52723(class_2561 message, class_4241 onPress, boolean textHidden) {
        return new SpriteIconButton.Builder(message, onPress, textHidden);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Draws no sprite: with the label hidden nothing is drawn at all, and otherwise only the
        // plain button, unlike Minecraft's, which draws its sprite either centered or beside the
        // label.
        if (!textHidden) super.extractWidgetRenderState(context, mouseX, mouseY, delta);
    }

    public static class class_8663 {
        protected final class_2561 message;
        protected final class_4241 onPress;
        protected final boolean textHidden;
        protected int width = 150;
        protected int height = 20;
        protected Identifier sprite;
        protected int spriteWidth;
        protected int spriteHeight;

        protected class_8663(class_2561 message, class_4241 onPress, boolean textHidden) {
            this.message = message;
            this.onPress = onPress;
            this.textHidden = textHidden;
        }

        public class_8663 method_52727(Identifier sprite, int spriteWidth, int spriteHeight) {
            this.sprite = sprite;
            this.spriteWidth = spriteWidth;
            this.spriteHeight = spriteHeight;
            return this;
        }

        public class_8663 method_52726(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_8662 method_52724() {
            return new SpriteIconButton(width, height, message, onPress, sprite, spriteWidth, spriteHeight, textHidden);
        }
    }
}
