// Stand-in for Minecraft's AbstractWidget under its intermediary name class_339: a widget with a position, size,
// label, and active, visible, hovered and focused state. The engine calls these entry points;
// net.minecraft.client.gui.components.AbstractWidget bridges them to its hooks and keeps its twin fields equal
// (syncTwinFields, called before the state is read).
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_6379 {
    private int x;
    private int y;
    protected int field_22758;
    protected int field_22759;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    protected boolean field_22762;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    protected void syncTwinFields() {
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public void method_48229(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int method_25368() {
        syncTwinFields();
        return field_22758;
    }

    public int method_25364() {
        syncTwinFields();
        return field_22759;
    }

    public void method_25358(int width) {
        syncTwinFields();
        field_22758 = width;
        syncTwinFields();
    }

    public boolean method_37303() {
        syncTwinFields();
        return field_22764 && field_22763;
    }

    // The stand-in's own: whether the widget is shown.
    public boolean isShown() {
        syncTwinFields();
        return field_22764;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        syncTwinFields();
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        syncTwinFields();
        if (!field_22764) return;
        // Being hovered here also needs the widget active, since method_25405 checks that;
        // Minecraft sets it from the bounds and the scissor area alone, so an inactive widget can
        // still look hovered there.
        field_22762 = method_25405(mouseX, mouseY);
        syncTwinFields();
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected abstract void method_47399(class_6382 output);

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (event.button() == 0 && method_25405(event.x(), event.y())) {
            method_25348(event, doubleClick);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        if (event.button() == 0) {
            method_25357(event);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        if (event.button() == 0) {
            method_25349(event, dragX, dragY);
            return true;
        }
        return false;
    }

    public void method_25348(class_11909 event, boolean doubleClick) {
    }

    public void method_25357(class_11909 event) {
    }

    protected void method_25349(class_11909 event, double dragX, double dragY) {
    }
}
