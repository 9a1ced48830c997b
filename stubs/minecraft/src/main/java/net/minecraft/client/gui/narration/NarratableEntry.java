// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry (the stand-in narrates nothing).
package net.minecraft.client.gui.narration;

import net.minecraft.class_6379;

public interface NarratableEntry extends class_6379 {
}
