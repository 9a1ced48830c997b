/*
 * Builds a settings screen whose widgets take their starting values from the ConfigHandler
 * singleton and pass changes back through it on click. method_25426 first loads the two enum
 * settings into fields, then creates the widgets. The badge-position button cycles its field,
 * relabels itself and shows or hides the align-names checkbox. method_25394 draws the labels
 * beside the widgets each frame.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.utils.ButtonCreator;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4286;
import net.minecraft.class_437;

public class ConfigScreen extends class_437 {

    /**
     * Screen switched back to on close; also handed to the back and done buttons.
     */
    public final class_437 parent;

    ConfigHandler.ButtonPositioning buttonPositioning = ConfigHandler.ButtonPositioning.LEFT;
    ConfigHandler.BadgeRenderPosition badgeRenderPosition = ConfigHandler.BadgeRenderPosition.AFTER;
    private class_4286 alignPlayerNamesCheckbox;

    public ConfigScreen(class_437 parent) {
        super(class_2561.method_30163(""));
        this.parent = parent;
    }

    @Override
    public void method_25426() {
        // Loaded first because the toggle callbacks below cycle from these fields, not from the
        // stored value.
        buttonPositioning = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SELECT_SCREEN_BUTTON_POSITION, ConfigHandler.ButtonPositioning.class);
        badgeRenderPosition = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.class);

        this.method_37063(ButtonCreator.createBackButton(10, 8, parent));
        // Checkbox callbacks store the boolean as its string form, the format setEntry is given
        // here.
        this.method_37063(ButtonCreator.createRenderBadgeTablistCheckboxButton(this.field_22789 / 2 - 120, 40, ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SHOW_BADGE_IN_TABLIST, Boolean.class), checked -> ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntry.SHOW_BADGE_IN_TABLIST, checked.toString())));
        this.method_37063(ButtonCreator.createRenderBadgeNametagCheckboxButton(this.field_22789 / 2 - 120, 65, ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SHOW_BADGE_ON_NAMETAG, Boolean.class), checked -> ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntry.SHOW_BADGE_ON_NAMETAG, checked.toString())));
        // Each click passes the current field and its config entry to toggleButton, keeps the
        // returned value, relabels the button with it and updates the checkbox's visibility.
        this.method_37063(ButtonCreator.createConfigButton(ConfigHandler.formatEnumValue(ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.class)), this.field_22789 / 2 - 120, 90, 60, 20, button -> {
            badgeRenderPosition = ConfigHandler.getInstance().toggleButton(badgeRenderPosition, ConfigHandler.BadgeRenderPosition.class, ConfigHandler.ConfigEntry.BADGE_RENDER_POSITION);
            button.method_25355(class_2561.method_30163(ConfigHandler.formatEnumValue(badgeRenderPosition)));

            updateAlignPlayerNamesCheckboxState();
        }));
        // Kept in a field so updateAlignPlayerNamesCheckboxState can reach it; it must be assigned
        // before that method runs, since the method dereferences it.
        this.alignPlayerNamesCheckbox = this.method_37063(ButtonCreator.createAlignPlayerNamesCheckboxButton(this.field_22789 / 2 + 23, 90, ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.ALIGN_PLAYER_NAMES, Boolean.class), checked -> ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntry.ALIGN_PLAYER_NAMES, checked.toString())));
        // Applies the loaded badge position, so the checkbox starts hidden unless it is BEFORE.
        this.updateAlignPlayerNamesCheckboxState();

        this.method_37063(ButtonCreator.createConfigButton(ConfigHandler.formatEnumValue(ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntry.SELECT_SCREEN_BUTTON_POSITION, ConfigHandler.ButtonPositioning.class)), this.field_22789 / 2 - 120, 115, 60, 20, button -> {
            buttonPositioning = ConfigHandler.getInstance().toggleButton(buttonPositioning, ConfigHandler.ButtonPositioning.class, ConfigHandler.ConfigEntry.SELECT_SCREEN_BUTTON_POSITION);
            button.method_25355(class_2561.method_30163(ConfigHandler.formatEnumValue(buttonPositioning)));
        }));
        this.method_37063(ButtonCreator.createKeyBindsButton(this.field_22789 / 2 - 120, 140, 60, 20, this));

        this.method_37063(ButtonCreator.createFeedbackButton(this.field_22789 / 2 + 135, this.field_22790 - 74, this));
        this.method_37063(ButtonCreator.createDoneButton(this.field_22789 / 2 - 80, this.field_22790 - 38, 160, 20, parent));
    }

    public void updateAlignPlayerNamesCheckboxState() {
        // Visible only when badges render BEFORE the name; for AFTER the checkbox is hidden, but
        // its stored value is left unchanged.
        alignPlayerNamesCheckbox.field_22764 = badgeRenderPosition == ConfigHandler.BadgeRenderPosition.BEFORE;
    }

    @Override
    public void method_25410(class_310 client, int width, int height) {
        // Hands the new size to method_25423; every widget position above is computed from
        // field_22789 and field_22790.
        this.method_25423(client, width, height);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background goes first so the widgets painted by super.method_25394 cover it, and the
        // labels come last, on top.
        super.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("Config Menu"), this.field_22789 / 2, 10, 0xFFFFFF);
        // Labels start at centre - 56, 4 pixels right of the 60-wide buttons at centre - 120, and
        // 6 pixels below each row's top (90, 115, 140).
        context.method_27535(class_310.method_1551().field_1772, class_2561.method_30163("Badge Position"), this.field_22789 / 2 - 56, 96, 0xFFFFFF);
        context.method_27535(class_310.method_1551().field_1772, class_2561.method_30163("Better Capes button location in skin menu"), this.field_22789 / 2 - 56, 121, 0xFFFFFF);
        context.method_27535(class_310.method_1551().field_1772, class_2561.method_30163("Change keybind in section \"Better Capes\""), this.field_22789 / 2 - 56, 146, 0xFFFFFF);

        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("More settings will be available soon!"), this.field_22789 / 2, this.field_22790 - 78, 0xFFFFFF);
        context.method_27534(class_310.method_1551().field_1772, class_2561.method_30163("If you have any suggestions, leave some feedback here:"), this.field_22789 / 2 - 10, this.field_22790 - 68, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        // Switches the client to parent when this screen closes.
        class_310.method_1551().method_1507(parent);
    }
}
