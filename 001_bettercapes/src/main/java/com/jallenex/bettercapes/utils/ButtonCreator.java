/*
 * Builds the Minecraft widgets used by the mod's screens: 20x20 icon buttons drawn from the mod's
 * sprites, text buttons with a given size, and checkboxes, each made by one of three private
 * helpers. The public factories fix the label and either take the press or change handler from the
 * caller or wire in a fixed action. Several fixed actions replace the current screen with a new
 * one that receives the given parent. The class holds no state beyond the sprite locations, so the
 * factories can be called in any order.
 */
package com.jallenex.bettercapes.utils;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.screen.ConfigScreen;
import com.jallenex.bettercapes.screen.CustomCapeScreen;
import com.jallenex.bettercapes.screen.FeedbackScreen;
import com.jallenex.bettercapes.screen.NoConnectionFeedbackScreen;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import net.minecraft.Util;
import net.minecraft.class_437;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ButtonCreator {

    /**
     * Sprite ids in the "bettercapes" namespace under "icon/", one for each icon button below.
     */
    private static final ResourceLocation BUTTON_NEXT = ResourceLocation.fromNamespaceAndPath("bettercapes", "icon/button_next");
    private static final ResourceLocation BUTTON_PREVIOUS = ResourceLocation.fromNamespaceAndPath("bettercapes", "icon/button_previous");
    private static final ResourceLocation BUTTON_BACK = ResourceLocation.fromNamespaceAndPath("bettercapes", "icon/button_back");
    private static final ResourceLocation BUTTON_REMOVE = ResourceLocation.fromNamespaceAndPath("bettercapes", "icon/button_remove");
    private static final ResourceLocation BUTTON_ELYTRA = ResourceLocation.fromNamespaceAndPath("bettercapes", "icon/button_elytra");
    private static final ResourceLocation BUTTON_FEEDBACK = ResourceLocation.fromNamespaceAndPath("bettercapes", "icon/button_feedback");
    private static final ResourceLocation BUTTON_UPLOAD = ResourceLocation.fromNamespaceAndPath("bettercapes", "icon/button_upload");
    private static final ResourceLocation BUTTON_SETTINGS = ResourceLocation.fromNamespaceAndPath("bettercapes", "icon/button_settings");
    private static final ResourceLocation BUTTON_SELECTION_SCREEN = ResourceLocation.fromNamespaceAndPath("bettercapes", "icon/button_selection_screen");

    /**
     * Icon buttons are always 20x20 with a 15x15 sprite centred in them. The name becomes the
     * button's message, and true asks the builder for an icon-only button, so the name is not
     * drawn as a label. A null name turns into an empty component.
     */
    private static Button createTexturedButton(String name, int x, int y, ResourceLocation texture, Button.OnPress onPress) {
        Button widget = SpriteIconButton.builder(Component.nullToEmpty(name), onPress, true)
                .sprite(texture, 15, 15).size(20, 20).build();
        // The builder here sets only the size, so the position is applied after build.
        widget.setPosition(x, y);
        return widget;
    }

    private static Button createTextButton(String name, int x, int y, int width, int height, Button.OnPress onPress) {
        return Button.builder(Component.nullToEmpty(name), onPress).bounds(x, y, width, height).build();
    }

    /**
     * Needs a running client, because the label font is taken from Minecraft.getInstance(). The
     * starting tick comes from checked, and the callback fires on every later toggle.
     */
    private static Checkbox createCheckBoxWidget(String name, int x, int y, boolean checked, Checkbox.OnValueChange callback) {
        Checkbox widget = Checkbox.builder(Component.nullToEmpty(name), Minecraft.getInstance().font)
                .selected(checked).onValueChange(callback).build();
        widget.setPosition(x, y);
        return widget;
    }

    /**
     * The paging buttons carry no logic of their own: the caller's onPress decides what a page
     * change means.
     */
    public static Button createPreviousPageButton(int x, int y, Button.OnPress onPress) {
        return createTexturedButton("Previous Page", x, y, BUTTON_PREVIOUS, onPress);
    }

    public static Button createNextPageButton(int x, int y, Button.OnPress onPress) {
        return createTexturedButton("Next Page", x, y, BUTTON_NEXT, onPress);
    }

    /**
     * The parent is captured when the button is made and is shown again when the button is
     * pressed.
     */
    public static Button createBackButton(int x, int y, class_437 parent) {
        return createTexturedButton("Back", x, y, BUTTON_BACK, button ->
                Minecraft.getInstance().setScreen(parent));
    }

    /**
     * Pressing stores PlayerData with CapeType.TYPE_NONE and no cape value through ConfigHandler,
     * and passes false as the second argument.
     */
    public static Button createRemoveCapeButton(int x, int y) {
        return createTexturedButton("Remove Cape", x, y, BUTTON_REMOVE,
                button -> ConfigHandler.getInstance().setPlayerData(new PlayerData(SetCapeC2SPacket.CapeType.TYPE_NONE, null),
                        false));
    }

    /**
     * Always created at 0,0, so the caller has to position it before it is laid out.
     */
    public static Button createSelectionScreenButton(Screen parent) {
        return createTexturedButton("Open Cape Selection Screen", 0, 0, BUTTON_SELECTION_SCREEN, button ->
                BetterCapes.openCapeSelectScreen(parent));
    }

    public static Button createToggleElytraButton(int x, int y, Button.OnPress onPress) {
        return createTexturedButton("Toggle Elytra", x, y, BUTTON_ELYTRA, onPress);
    }

    /**
     * The connection is checked at press time, not when the button is made. A null
     * ConnectionHandler instance counts as disconnected, so the user sees
     * NoConnectionFeedbackScreen rather than FeedbackScreen.
     */
    public static Button createFeedbackButton(int x, int y, Screen parent) {
        return createTexturedButton("Feedback", x, y, BUTTON_FEEDBACK, button -> {
            if (ConnectionHandler.getInstance() != null && ConnectionHandler.getInstance().isConnected()) {
                Minecraft.getInstance().setScreen(new FeedbackScreen(parent));
            } else {
                Minecraft.getInstance().setScreen(new NoConnectionFeedbackScreen(parent));
            }
        });
    }

    public static Button createSettingsButton(int x, int y, Screen parent) {
        return createTexturedButton("Settings", x, y, BUTTON_SETTINGS, button ->
                Minecraft.getInstance().setScreen(new ConfigScreen(parent)));
    }

    public static Button createOpenCustomCapeScreenButton(int x, int y, Screen parent) {
        return createTexturedButton("Upload Cape", x, y, BUTTON_UPLOAD, button ->
                Minecraft.getInstance().setScreen(new CustomCapeScreen(parent)));
    }

    /**
     * The select and send-feedback text buttons differ only in their fixed label. Their size and
     * action come from the caller.
     */
    public static Button createSelectCustomCapeButton(int x, int y, int width, int height, Button.OnPress onPress) {
        return createTextButton("Select!", x, y, width, height, onPress);
    }

    public static Button createSelectCapeButton(int x, int y, int width, int height, Button.OnPress onPress) {
        return createTextButton("Select Cape!", x, y, width, height, onPress);
    }

    public static Button createSendFeedbackButton(int x, int y, int width, int height, Button.OnPress onPress) {
        return createTextButton("Send Feedback!", x, y, width, height, onPress);
    }

    /**
     * Unlike the other text factories, the label is supplied by the caller, so one factory serves
     * any number of config rows.
     */
    public static Button createConfigButton(String name, int x, int y, int width, int height, Button.OnPress onPress) {
        return createTextButton(name, x, y, width, height, onPress);
    }

    /**
     * Opens the vanilla key binds screen over the client's current options. The parent is passed
     * on so that screen can return to it.
     */
    public static Button createKeyBindsButton(int x, int y, int width, int height, Screen parent) {
        return createTextButton("Key Binds", x, y, width, height, button -> Minecraft.getInstance().setScreen(new
                KeyBindsScreen(parent, Minecraft.getInstance().options)));
    }

    /**
     * The url is captured when the button is made and handed to the platform's openUri on each
     * press.
     */
    public static Button createOpenUrlButton(String name, String url, int x, int y, int width, int height) {
        return createTextButton(name, x, y, width, height, button -> Util.getPlatform().openUri(url));
    }

    /**
     * Acts like the back button but uses a text label and a caller-chosen size.
     */
    public static Button createDoneButton(int x, int y, int width, int height, class_437 parent) {
        return createTextButton("Done", x, y, width, height, button ->
                Minecraft.getInstance().setScreen(parent));
    }

    /**
     * The checkbox factories below only fix the label. Persisting the new value is up to the
     * callback.
     */
    public static Checkbox createRenderBadgeTablistCheckboxButton(int x, int y, boolean checked,
                                                                  Checkbox.OnValueChange callback) {
        return createCheckBoxWidget("Show Better Capes Badge In Tab List", x, y, checked, callback);
    }

    public static Checkbox createAlignPlayerNamesCheckboxButton(int x, int y, boolean checked,
                                                                Checkbox.OnValueChange callback) {
        return createCheckBoxWidget("Align Player Names", x, y, checked, callback);
    }

    public static Checkbox createRenderBadgeNametagCheckboxButton(int x, int y, boolean checked,
                                                                  Checkbox.OnValueChange callback) {
        return createCheckBoxWidget("Show Better Capes Badge On Player Nametag", x, y, checked, callback);
    }

    public static Checkbox createSendTelemetryDataButton(int x, int y, boolean checked,
                                                         Checkbox.OnValueChange callback) {
        return createCheckBoxWidget("Send Telemetry Data", x, y, checked, callback);
    }

    public static Checkbox createIncludeLogCheckboxButton(int x, int y, boolean checked,
                                                          Checkbox.OnValueChange callback) {
        return createCheckBoxWidget("Include Minecraft Log", x, y, checked, callback);
    }

}
