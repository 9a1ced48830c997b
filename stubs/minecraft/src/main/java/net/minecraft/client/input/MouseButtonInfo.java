// Stand-in for Minecraft's net.minecraft.client.input.MouseButtonInfo: which mouse button, with which modifier keys.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) implements InputWithModifiers {
}
