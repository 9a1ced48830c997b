/*
 * Adds a textured button to the skin customization screen that opens the built-in cosmetic
 * selection screen. The button lives in a static field. The constructor hook clears it, and the
 * first render pass of each new screen rebuilds it and adds it as a child once. Every frame then
 * places it on the configured side.
 */
package com.jallenex.bettercapes.mixin.screen;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.data.BuiltinCosmeticHandler;
import com.jallenex.bettercapes.screen.BuiltinCosmeticSelectScreen;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;
import com.jallenex.bettercapes.wrapper.UIWrapper;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SkinCustomizationScreen.class)
public abstract class MixinInjectBetterCapesButton extends MixinExposeRenderForInject {

    /**
     * Shared by all instances; null means the next render pass must build a fresh button.
     */
    private static AbstractWidget widget;
    private static final IdentifierWrapper.SpriteIdentifier BUTTON_SELECTION_SCREEN = new IdentifierWrapper.SpriteIdentifier("bettercapes", "button_selection_screen");

    @Override
    protected void extractRenderState(CallbackInfo ci) {
        if (widget == null) {
            // The click handler reads the current screen and the configured cosmetic type when
            // pressed, not when the button is built.
            widget = UIWrapper.createTexturedButton(
                    "Open Cape Selection Screen", 0, 0, BUTTON_SELECTION_SCREEN,
                            button -> BetterCapes.openScreenOrOutdatedClientScreen(
                                    new BuiltinCosmeticSelectScreen(BetterCapes.getCurrentScreen(),
                                            BuiltinCosmeticHandler.getInstance(), ConfigHandler.getInstance().get(ConfigKeys.COSMETIC_TYPE_IN_MENU)),
                                    BetterCapes.getCurrentScreen()
                            ))
                    .getWidget();
        }

        // The render hook runs every frame, so this check keeps the button from being added more
        // than once.
        if (!children().contains(widget)) {
            addRenderableWidget(widget);
        }

        // Recomputed each frame so a resize moves the button; with RIGHT and a screen width of
        // 427, x is 402.
        int xPos = switch (ConfigHandler.getInstance().get(ConfigKeys.SELECT_SCREEN_BUTTON_POSITION)) {
            case LEFT -> 10;
            case RIGHT -> ((Screen)(Object)this).width - 25;
        };
        widget.setPosition(xPos, 8);
    }

    @Inject(
            at = @At("RETURN"),
            method = "<init>"
    )
    public void init(Screen parent, Options gameOptions, CallbackInfo ci) {
        widget = null;
    }
}
