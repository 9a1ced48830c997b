// Stand-in for Minecraft's net.minecraft.client.input.MouseButtonEvent: a mouse button at a position.
package net.minecraft.client.input;

import net.minecraft.class_11909;

public class MouseButtonEvent extends class_11909 implements InputWithModifiers {
    public MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
        super(x, y, buttonInfo);
    }
}
