// Stand-in for Minecraft's net.minecraft.client.gui.components.SpriteIconButton: a button showing a sprite and, unless
// hidden, its label.
package net.minecraft.client.gui.components;

import net.minecraft.class_2561;
import net.minecraft.class_8662;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class SpriteIconButton extends class_8662 {
    public SpriteIconButton(int width, int height, class_2561 message, class_4241 onPress, Identifier sprite, int spriteWidth, int spriteHeight, boolean textHidden) {
        super(width, height, message, onPress, sprite, spriteWidth, spriteHeight, textHidden);
    }

    public static Builder builder(Component message, Button.OnPress onPress, boolean textHidden) {
        return new Builder(message, onPress, textHidden);
    }

    public Identifier getSprite() {
        return sprite;
    }

    public static class Builder extends class_8663 {
        public Builder(class_2561 message, class_4241 onPress, boolean textHidden) {
            super(message, onPress, textHidden);
        }

        public Builder sprite(Identifier sprite, int spriteWidth, int spriteHeight) {
            method_52727(sprite, spriteWidth, spriteHeight);
            return this;
        }

        public Builder size(int width, int height) {
            method_52726(width, height);
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public SpriteIconButton build() {
            return (SpriteIconButton) method_52724();
        }
    }
}
