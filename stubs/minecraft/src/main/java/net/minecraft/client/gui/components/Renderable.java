// Stand-in for Minecraft's net.minecraft.client.gui.components.Renderable: something a screen draws.
package net.minecraft.client.gui.components;

import net.minecraft.class_4068;

public interface Renderable extends class_4068 {
}
