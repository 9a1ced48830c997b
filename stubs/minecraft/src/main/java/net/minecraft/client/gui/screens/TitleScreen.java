// Stand-in for Minecraft's net.minecraft.client.gui.screens.TitleScreen: the main menu, with the way to the skin
// customization and controls screens, and quitting.
package net.minecraft.client.gui.screens;

import net.minecraft.class_442;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends class_442 {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    protected void init() {
        int x = width / 2 - 100;
        int y = height / 4 + 48;
        // Only these three buttons exist; Minecraft's title screen has no direct way to skin or
        // control settings, which it reaches through Options, and also offers singleplayer,
        // multiplayer and more.
        addRenderableWidget(Button.builder(Component.literal("Skin Customization..."),
                button -> minecraft.setScreen(new SkinCustomizationScreen(this, minecraft.options))).bounds(x, y, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Controls..."),
                button -> minecraft.setScreen(new KeyBindsScreen(this, minecraft.options))).bounds(x, y + 24, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Quit Game"), button -> minecraft.stop()).bounds(x, y + 48, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        context.centeredText(font, title, width / 2, height / 4, 0xFFFFFFFF);
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
