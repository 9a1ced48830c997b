// Stand-in for Minecraft's net.minecraft.client.input.CharacterEvent: a typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
