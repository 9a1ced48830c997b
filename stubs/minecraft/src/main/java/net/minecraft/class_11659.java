// Stand-in for Minecraft's net.minecraft.class_11659 (intermediary name of SubmitNodeCollector): takes what is to be drawn.
package net.minecraft;

public interface class_11659 {
}
