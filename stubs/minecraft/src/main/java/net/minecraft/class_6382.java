// Stand-in for Minecraft's NarrationElementOutput under its intermediary name class_6382 (the stand-in narrates nothing).
package net.minecraft;

public interface class_6382 {
}
