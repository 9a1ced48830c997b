// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener: receives mouse and key input.
// The engine calls the class_364 entry points; they lead to these hooks.
package net.minecraft.client.gui.components.events;

import net.minecraft.class_11909;
import net.minecraft.class_364;
import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener extends class_364 {
    @Override
    default boolean method_25402(class_11909 event, boolean doubleClick) {
        return mouseClicked((MouseButtonEvent) event, doubleClick);
    }

    @Override
    default boolean method_25406(class_11909 event) {
        return mouseReleased((MouseButtonEvent) event);
    }

    @Override
    default boolean method_25403(class_11909 event, double dragX, double dragY) {
        return mouseDragged((MouseButtonEvent) event, dragX, dragY);
    }

    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return class_364.super.method_25402(event, doubleClick);
    }

    default boolean mouseReleased(MouseButtonEvent event) {
        return class_364.super.method_25406(event);
    }

    default boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return class_364.super.method_25403(event, dragX, dragY);
    }

    default boolean isMouseOver(double mouseX, double mouseY) {
        return method_25405(mouseX, mouseY);
    }

    default void setFocused(boolean focused) {
        method_25365(focused);
    }

    default boolean isFocused() {
        return method_25370();
    }
}
