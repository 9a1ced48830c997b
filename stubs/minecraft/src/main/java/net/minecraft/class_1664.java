// Stand-in for Minecraft's net.minecraft.class_1664 (intermediary name of PlayerModelPart): the skin layers a player can hide.
// Only used as a parameter type here, so no part is named.
package net.minecraft;

public enum class_1664 {
}
