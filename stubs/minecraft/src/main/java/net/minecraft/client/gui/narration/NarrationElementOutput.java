// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput (the stand-in narrates nothing).
package net.minecraft.client.gui.narration;

import net.minecraft.class_6382;

public interface NarrationElementOutput extends class_6382 {
}
