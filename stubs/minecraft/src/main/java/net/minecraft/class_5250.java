// Stand-in for Minecraft's MutableComponent under its intermediary name class_5250: a text with its own
// content and style, followed by appended texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public abstract class class_5250 implements class_2561 {
    protected final String text;
    protected class_2583 style = Style.EMPTY;
    protected final List<class_2561> siblings = new ArrayList<>();

    protected class_5250(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public class_5250 method_27661() {
        MutableComponent copy = new MutableComponent(text);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public class_5481 method_30937() {
        // All the text, siblings too, gets this component's own style, while Minecraft gives each
        // sibling its own style over its parent's.
        return FormattedCharSequence.forward(getString(), style);
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(new MutableComponent(text));
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 other && text.equals(other.text) && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        // Style is left out here, though Minecraft hashes it too.
        return Objects.hash(text, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
