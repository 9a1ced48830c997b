// Stand-in for Minecraft's NarratableEntry under its intermediary name class_6379 (the stand-in narrates nothing).
package net.minecraft;

public interface class_6379 {
}
