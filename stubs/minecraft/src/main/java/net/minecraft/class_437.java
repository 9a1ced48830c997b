// Stand-in for Minecraft's Screen under its intermediary name class_437: a screen with its widgets (children),
// the things it draws (renderables) and the focused widget. The stand-in's engine calls these entry points;
// net.minecraft.client.gui.screens.Screen bridges them to its own hooks.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class class_437 implements class_4068, class_364 {
    public static final int KEY_ESCAPE = 256;

    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> renderables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;
    private boolean initialized;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    // The stand-in's own: what the screen draws each frame, in order.
    public List<? extends class_4068> renderables() {
        return renderables;
    }

    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        if (!initialized) method_25426();
        else method_48640();
        initialized = true;
    }

    protected void method_25426() {
    }

    public void method_25410(class_310 client, int width, int height) {
        method_25423(client, width, height);
    }

    protected void method_48640() {
        method_37067();
        method_25395(null);
        method_25426();
    }

    public void method_25393() {
    }

    public void method_25432() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25422() {
        return true;
    }

    public void method_29638(List<Path> paths) {
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends class_4068> T method_37060(T renderable) {
        renderables.add(renderable);
        return renderable;
    }

    protected <T extends class_364 & class_6379> T method_25429(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_37066(class_364 widget) {
        renderables.remove(widget);
        children.remove(widget);
        if (focused == widget) method_25395(null);
    }

    protected void method_37067() {
        renderables.clear();
        children.clear();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 renderable : new ArrayList<>(renderables)) renderable.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Both overloads draw nothing here, where Minecraft paints the screen's background.
     */
    public void method_25420(class_332 context) {
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public class_364 method_25399() {
        return focused;
    }

    public void method_25395(class_364 widget) {
        if (focused != null && focused != widget) focused.method_25365(false);
        focused = widget;
        if (widget != null) widget.method_25365(true);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(event, doubleClick)) {
                method_25395(child);
                if (event.button() == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        if (event.button() == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.method_25406(event);
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        return focused != null && dragging && event.button() == 0 && focused.method_25403(event, dragX, dragY);
    }

    @Override
    public boolean method_25404(KeyEvent event) {
        if (event.key() == KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(event);
    }

    @Override
    public boolean method_25400(CharacterEvent event) {
        return focused != null && focused.method_25400(event);
    }
}
