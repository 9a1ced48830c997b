// Stand-in for Minecraft's MouseButtonEvent under its intermediary name class_11909: a mouse button at a position.
// Every event object is a net.minecraft.client.input.MouseButtonEvent.
package net.minecraft;

import net.minecraft.client.input.MouseButtonInfo;

public class class_11909 implements class_11907 {
    private final double x;
    private final double y;
    private final MouseButtonInfo buttonInfo;

    protected class_11909(double x, double y, MouseButtonInfo buttonInfo) {
        this.x = x;
        this.y = y;
        this.buttonInfo = buttonInfo;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public MouseButtonInfo buttonInfo() {
        return buttonInfo;
    }

    public int button() {
        return buttonInfo.button();
    }

    @Override
    public int modifiers() {
        return buttonInfo.modifiers();
    }
}
