// Stand-in for Minecraft's KeyBindsScreen under its intermediary name class_6599: lists the key mappings (name,
// category and key); "Done" goes back. Every object is a
// net.minecraft.client.gui.screens.options.controls.KeyBindsScreen.
package net.minecraft;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Only lists the mappings as text; Minecraft's screen lets each key be rebound and has a button
 * that resets all keys.
 */
public class class_6599 extends Screen {
    protected final class_437 lastScreen;
    protected final class_315 options;

    public class_6599(class_437 lastScreen, class_315 options) {
        super(Component.literal("Key Binds"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose()).bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        context.centeredText(font, title, width / 2, 8, 0xFFFFFFFF);
        int y = 30;
        for (KeyMapping keyMapping : ((Options) options).keyMappings()) {
            context.text(font, keyMapping.getCategory() + ": " + keyMapping.getName() + " [key " + keyMapping.getDefaultKey() + "]", 20, y, 0xFFFFFFFF);
            y += 12;
        }
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
