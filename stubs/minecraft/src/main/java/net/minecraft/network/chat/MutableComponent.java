// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a text with its own content and style,
// followed by appended texts.
package net.minecraft.network.chat;

import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent extends class_5250 implements Component {
    public MutableComponent(String text) {
        super(text);
    }

    @Override
    public MutableComponent copy() {
        return (MutableComponent) method_27661();
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        return (FormattedCharSequence) method_30937();
    }

    @Override
    public Style getStyle() {
        return (Style) method_10866();
    }

    public MutableComponent append(Component sibling) {
        method_10852(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent setStyle(Style style) {
        method_10862(style);
        return this;
    }

    /**
     * Replaces the whole style here, unlike Minecraft, which lays the given style over the current
     * one.
     */
    public MutableComponent withStyle(Style style) {
        return setStyle(style);
    }
}
