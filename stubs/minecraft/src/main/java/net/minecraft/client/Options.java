// Stand-in for Minecraft's net.minecraft.client.Options: the game settings the stand-in keeps, the key mappings.
package net.minecraft.client;

import java.util.List;

import net.minecraft.class_315;

public class Options extends class_315 {
    // The registered key mappings, in order.
    public List<KeyMapping> keyMappings() {
        return keyMappings;
    }
}
