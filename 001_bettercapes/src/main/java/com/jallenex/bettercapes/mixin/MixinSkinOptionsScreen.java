/*
 * Adds a shared button to the skin customization screen during its render-state pass. The button
 * is created lazily, attached to the screen once, and repositioned on every pass from the
 * configured side.
 */
package com.jallenex.bettercapes.mixin;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.mixin.screen.MixinExposeRenderForInject;
import com.jallenex.bettercapes.utils.ButtonCreator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SkinCustomizationScreen.class)
public abstract class MixinSkinOptionsScreen extends MixinExposeRenderForInject {
    /**
     * Static, so it is shared across screen instances; init clears it after each construction so
     * the next render builds a button for the new screen.
     */
    private static Button widget;

    @Override
    protected void extractRenderState(CallbackInfo ci) {
        if(widget == null) {
            widget = ButtonCreator.createSelectionScreenButton((Screen) Minecraft.getInstance().screen);
        }

        // Prevents the same widget being added again on every pass.
        if(!this.children().contains(widget)) {
            this.addRenderableWidget(widget);
        }

        int xPos = switch (ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SELECT_SCREEN_BUTTON_POSITION, ConfigHandler.ButtonPositioning.class)) {
            case LEFT -> 10;
            // Recomputed on each pass, so a resize keeps the button 25 pixels from the right edge.
            case RIGHT -> ((Screen) (Object) this).width - 25;
        };
        widget.setPosition(xPos, 8);
    }

    @Inject(at = @At("RETURN"), method = "<init>")
    public void init(Screen parent, Options gameOptions, CallbackInfo ci) {
        widget = null;
    }
}
