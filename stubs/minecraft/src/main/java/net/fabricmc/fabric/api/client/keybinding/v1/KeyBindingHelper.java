// Stand-in for Fabric API's net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper: adds a key mapping to the
// client's options, where the controls screen and the launcher's "key" command find it.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping keyMapping) {
        List<KeyMapping> keyMappings = Minecraft.getInstance().options.keyMappings();
        synchronized (keyMappings) {
            for (KeyMapping existing : keyMappings) {
                if (existing.getName().equals(keyMapping.getName())) {
                    throw new IllegalArgumentException("Attempted to register two key mappings named " + keyMapping.getName());
                }
            }
            keyMappings.add(keyMapping);
        }
        return keyMapping;
    }
}
