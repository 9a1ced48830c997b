// Stand-in for Minecraft's Options under its intermediary name class_315: the game settings the stand-in keeps,
// the key mappings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public class class_315 {
    protected final List<KeyMapping> keyMappings = new ArrayList<>();
}
