/*
 * Builds a settings screen whose widgets take their starting state from the ConfigHandler
 * singleton and write each change back at once through setEntry or toggleButton. The two enum
 * settings are also held in fields, so their cycling buttons can step from the current value and
 * relabel themselves. The align-player-names checkbox is visible only while the badge position is
 * BEFORE. That visibility is set when the screen is built and again after each badge-position
 * toggle. Resizing rebuilds everything, and closing returns to the parent screen.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.utils.ButtonCreator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreen extends Screen {

    public final Screen parent;

    /**
     * These are defaults only until init, which overwrites both from config before any button can
     * toggle them.
     */
    ConfigHandler.ButtonPositioning buttonPositioning = ConfigHandler.ButtonPositioning.LEFT;
    ConfigHandler.BadgeRenderPosition badgeRenderPosition = ConfigHandler.BadgeRenderPosition.AFTER;

    /**
     * Kept in a field so updateAlignPlayerNamesCheckboxState can change its visibility after it
     * has been added.
     */
    private Checkbox alignPlayerNamesCheckbox;

    public ConfigScreen(Screen parent) {
        super(Component.nullToEmpty(""));
        this.parent = parent;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void init() {
        buttonPositioning = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SELECT_SCREEN_BUTTON_POSITION, ConfigHandler.ButtonPositioning.class) ;
        badgeRenderPosition = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.class);

        this.addRenderableWidget(ButtonCreator.createBackButton(10, 8, parent));

        // Checkbox callbacks store the new state as the string form of the boolean, such as
        // "true".
        this.addRenderableWidget(ButtonCreator.createRenderBadgeTablistCheckboxButton(width / 2 - 120, 30, ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SHOW_BADGE_IN_TABLIST, Boolean.class),
                (checkbox, checked) -> {
                    ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntry.SHOW_BADGE_IN_TABLIST, String.valueOf(checked));
                }));

        this.addRenderableWidget(ButtonCreator.createRenderBadgeNametagCheckboxButton(width / 2 - 120, 55, ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SHOW_BADGE_ON_NAMETAG, Boolean.class),
                (checkbox, checked) -> {
                    ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntry.SHOW_BADGE_ON_NAMETAG, String.valueOf(checked));
                }));

        // The label is read from config here, while the click handler steps from the
        // badgeRenderPosition field loaded at the top of init.
        this.addRenderableWidget(ButtonCreator.createConfigButton(ConfigHandler.formatEnumValue(ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.class)), width / 2 - 120, 80, 60, 20, (button) -> {
            badgeRenderPosition = ConfigHandler.getInstance().toggleButton(badgeRenderPosition, ConfigHandler.BadgeRenderPosition.class, ConfigHandler.ConfigEntry.BADGE_RENDER_POSITION);
            button.setMessage(Component.nullToEmpty(ConfigHandler.formatEnumValue(badgeRenderPosition)));
            // Changing the badge position can show or hide the alignment checkbox, so visibility
            // is refreshed after every toggle.
            updateAlignPlayerNamesCheckboxState();
        }));

        this.alignPlayerNamesCheckbox = this.addRenderableWidget(ButtonCreator.createAlignPlayerNamesCheckboxButton(width / 2 + 23, 80, ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.ALIGN_PLAYER_NAMES, Boolean.class),
                (checkbox, checked) -> {
                    ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntry.ALIGN_PLAYER_NAMES, String.valueOf(checked));
                }));
        // Relies on the checkbox being assigned just above, and sets its visibility for the badge
        // position loaded from config.
        updateAlignPlayerNamesCheckboxState();

        this.addRenderableWidget(ButtonCreator.createConfigButton(ConfigHandler.formatEnumValue(ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SELECT_SCREEN_BUTTON_POSITION, ConfigHandler.ButtonPositioning.class)), width / 2 - 120, 105, 60, 20, (button) -> {
            buttonPositioning = ConfigHandler.getInstance().toggleButton(buttonPositioning, ConfigHandler.ButtonPositioning.class, ConfigHandler.ConfigEntry.SELECT_SCREEN_BUTTON_POSITION);
            button.setMessage(Component.nullToEmpty(ConfigHandler.formatEnumValue(buttonPositioning)));
        }));

        this.addRenderableWidget(ButtonCreator.createKeyBindsButton(width / 2 - 120, 130, 60, 20, this));

        this.addRenderableWidget(ButtonCreator.createSendTelemetryDataButton(width / 2 - 120, 155, ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SEND_TELEMETRY, Boolean.class),
                (checkbox, checked) -> {
                    ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntry.SEND_TELEMETRY, String.valueOf(checked));
                }));

        this.addRenderableWidget(ButtonCreator.createFeedbackButton(width / 2 + 135, height - 51, this));

        this.addRenderableWidget(ButtonCreator.createDoneButton(width / 2 - 80, height - 28, 160, 20, parent));
    }

    /**
     * Must not run before init assigns the checkbox, because the field is null until then.
     */
    public void updateAlignPlayerNamesCheckboxState() {
        alignPlayerNamesCheckbox.visible = badgeRenderPosition == ConfigHandler.BadgeRenderPosition.BEFORE;
    }

    /**
     * Rebuilds through init, so the widgets are recreated at the new size and both fields are
     * reread from config.
     */
    @Override
    public void resize(Minecraft client, int width, int height) {
        this.init(client, width, height);
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        // Labels are drawn after the widgets so that they appear on top of them.
        super.render(context, mouseX, mouseY, delta);

        // 16777215 is 0xFFFFFF, which is white.
        context.drawCenteredString(Minecraft.getInstance().font, Component.nullToEmpty("Config Menu"), width / 2, 10, 16777215);
        // Each row label sits 6 pixels below its button's top (80 → 86) and starts at width/2 −
        // 56, which is 4 pixels right of the 60-wide button that ends at width/2 − 60.
        context.drawString(Minecraft.getInstance().font, Component.nullToEmpty("Badge Position"), width / 2 - 56, 86, 16777215);
        context.drawString(Minecraft.getInstance().font, Component.nullToEmpty("Better Capes button location in skin menu"), width / 2 - 56, 111, 16777215);
        context.drawString(Minecraft.getInstance().font, Component.nullToEmpty("Change keybind in section \"Better Capes\""), width / 2 - 56, 136, 16777215);
        context.drawCenteredString(Minecraft.getInstance().font, Component.nullToEmpty("Sending Telemetry Helps Address Recent Crashes. Thank you!"), width / 2, 178, 0xFF808080);
        context.drawCenteredString(Minecraft.getInstance().font, Component.nullToEmpty("If you have any suggestions, leave some feedback here:"), width / 2 - 10, height - 45, 0xffffff);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one.
        Minecraft.getInstance().setScreen(this.parent);
    }
}
