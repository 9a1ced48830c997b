// Stand-in for Minecraft's TitleScreen under its intermediary name class_442. Every object is a
// net.minecraft.client.gui.screens.TitleScreen.
package net.minecraft;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class class_442 extends Screen {
    protected class_442(Component title) {
        super(title);
    }
}
