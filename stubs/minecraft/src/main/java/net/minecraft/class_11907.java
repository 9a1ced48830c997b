// Stand-in for Minecraft's InputWithModifiers under its intermediary name class_11907: an input with modifier keys.
package net.minecraft;

public interface class_11907 {
    int modifiers();
}
