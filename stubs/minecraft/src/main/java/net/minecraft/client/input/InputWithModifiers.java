// Stand-in for Minecraft's net.minecraft.client.input.InputWithModifiers: an input with modifier keys.
package net.minecraft.client.input;

import net.minecraft.class_11907;

public interface InputWithModifiers extends class_11907 {
}
