// Stand-in for Minecraft's GuiEventListener under its intermediary name class_364: receives mouse and key input.
package net.minecraft;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public interface class_364 {
    default boolean method_25402(class_11909 event, boolean doubleClick) {
        return false;
    }

    default boolean method_25406(class_11909 event) {
        return false;
    }

    default boolean method_25403(class_11909 event, double dragX, double dragY) {
        return false;
    }

    default boolean method_25404(KeyEvent event) {
        return false;
    }

    default boolean method_25400(CharacterEvent event) {
        return false;
    }

    default boolean method_25405(double mouseX, double mouseY) {
        return false;
    }

    /**
     * A no-op default in this stub; in Minecraft, setFocused and isFocused are abstract.
     */
    default void method_25365(boolean focused) {
    }

    default boolean method_25370() {
        return false;
    }
}
