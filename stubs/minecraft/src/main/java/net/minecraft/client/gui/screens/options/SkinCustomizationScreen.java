// Stand-in for Minecraft's net.minecraft.client.gui.screens.options.SkinCustomizationScreen: the skin options
// screen (the mod adds its button here); "Done" goes back.
package net.minecraft.client.gui.screens.options;

import net.minecraft.class_437;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SkinCustomizationScreen extends Screen {
    protected final class_437 lastScreen;
    protected final Options options;

    public SkinCustomizationScreen(class_437 lastScreen, Options options) {
        super(Component.literal("Skin Customization"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        // Only Done is shown; Minecraft's screen also lists a toggle for each skin part and the
        // main-hand option.
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose()).bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
