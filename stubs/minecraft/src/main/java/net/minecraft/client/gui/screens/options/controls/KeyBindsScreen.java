// Stand-in for Minecraft's net.minecraft.client.gui.screens.options.controls.KeyBindsScreen: lists the key mappings.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.class_315;
import net.minecraft.class_437;
import net.minecraft.class_6599;

public class KeyBindsScreen extends class_6599 {
    public KeyBindsScreen(class_437 lastScreen, class_315 options) {
        super(lastScreen, options);
    }
}
