/*
 * Builds the buttons and checkboxes the mod's screens use, so a screen only passes a position, a
 * size and either a press handler or the screen to return to. Icon buttons go through
 * createTexturedButton, text buttons through createTextButton and checkboxes through
 * createCheckBoxWidget. The public factories only fix the label, texture and action. Some actions
 * reach shared singletons: the remove button rewrites player data in ConfigHandler, and the
 * feedback button picks its screen from the Websocket connection state.
 */
package com.jallenex.bettercapes.utils;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.screen.ConfigScreen;
import com.jallenex.bettercapes.screen.CustomCapeScreen;
import com.jallenex.bettercapes.screen.FeedbackScreen;
import com.jallenex.bettercapes.screen.NoConnectionFeedbackScreen;
import com.jallenex.bettercapes.screen.widget.BetterCheckboxWidget;
import com.jallenex.bettercapes.websocket.Websocket;
import com.jallenex.bettercapes.websocket.request.setcape.RequestSetCape;

import java.util.function.Consumer;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_344;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_6599;

public class ButtonCreator {

    /**
     * Each icon sheet sits under the bettercapes namespace and is given to createTexturedButton
     * with a declared sheet size of 32 by 64. A replacement image must keep those dimensions, or
     * every call below must change with it.
     */
    private static final class_2960 BUTTON_NEXT = new class_2960("bettercapes", "textures/gui/button_next.png");
    private static final class_2960 BUTTON_PREVIOUS = new class_2960("bettercapes", "textures/gui/button_previous.png");
    private static final class_2960 BUTTON_BACK = new class_2960("bettercapes", "textures/gui/button_back.png");
    private static final class_2960 BUTTON_REMOVE = new class_2960("bettercapes", "textures/gui/button_remove.png");
    private static final class_2960 BUTTON_ELYTRA = new class_2960("bettercapes", "textures/gui/button_elytra.png");
    private static final class_2960 BUTTON_FEEDBACK = new class_2960("bettercapes", "textures/gui/button_feedback.png");
    private static final class_2960 BUTTON_UPLOAD = new class_2960("bettercapes", "textures/gui/button_upload.png");
    private static final class_2960 BUTTON_SETTINGS = new class_2960("bettercapes", "textures/gui/button_settings.png");
    private static final class_2960 BUTTON_SELECTION_SCREEN = new class_2960("bettercapes", "textures/gui/button_selection_screen.png");

    // Utility methods for creating different types of buttons
    private static class_4185 createTexturedButton(String name, int x, int y, int width, int height, class_2960 texture, int textureWidth, int textureHeight, class_4185.class_4241 onPress) {
        // The offsets 0, 0 and 20 are the same for every icon. The name is then set as the
        // widget's message through method_25355, which is the only place the name is used.
        class_4185 widget = new class_344(x, y, width, height, 0, 0, 20, texture, textureWidth, textureHeight, onPress);
        widget.method_25355(class_2561.method_30163(name));
        return widget;
    }

    private static class_4185 createTextButton(String name, int x, int y, int width, int height, class_4185.class_4241 onPress) {
        // The builder takes the label and handler first, then position and size, and method_46431
        // produces the widget. Width and height come from the caller, unlike the fixed 20 by 20
        // icons.
        return class_4185.method_46430(class_2561.method_30163(name), onPress).method_46434(x, y, width, height).method_46431();
    }

    private static class_4286 createCheckBoxWidget(String name, int x, int y, boolean checked, Consumer<Boolean> consumer) {
        // Checkboxes are always 20 by 20 and start in the state given by checked. The consumer is
        // handed to BetterCheckboxWidget unchanged.
        class_4286 widget = new BetterCheckboxWidget(class_2561.method_30163(name), x, y, 20, 20, checked, consumer);
        // The position is applied a second time through method_48229, with the same x and y as the
        // constructor.
        widget.method_48229(x, y);
        return widget;
    }

    // Buttons with textures
    public static class_4185 createPreviousPageButton(int x, int y, class_4185.class_4241 onPress) {
        // Nothing about pages is held here; the caller's handler decides what a press does.
        return createTexturedButton("Previous Page", x, y, 20, 20, BUTTON_PREVIOUS, 32, 64, onPress);
    }

    public static class_4185 createNextPageButton(int x, int y, class_4185.class_4241 onPress) {
        return createTexturedButton("Next Page", x, y, 20, 20, BUTTON_NEXT, 32, 64, onPress);
    }

    public static class_4185 createBackButton(int x, int y, class_437 parent) {
        // A press passes the given parent to method_1507, so parent must be the screen to return
        // to. A null parent is passed through as is.
        return createTexturedButton("Back", x, y, 20, 20, BUTTON_BACK, 32, 64, button -> class_310.method_1551().method_1507(parent));
    }

    public static class_4185 createRemoveCapeButton(int x, int y) {
        // A press replaces the stored player data with cape type TYPE_NONE and a null second
        // field, passing false as the flag. No confirmation step comes first.
        return createTexturedButton("Remove Cape", x, y, 20, 20, BUTTON_REMOVE, 32, 64, button -> ConfigHandler.getInstance().setPlayerData(new PlayerData(RequestSetCape.CapeType.TYPE_NONE, null), false));
    }

    public static class_4185 createSelectionScreenButton(class_437 parent) {
        // Takes no coordinates and is built at 0, 0. The parent is passed to
        // BetterCapes.openCapeSelectScreen on each press.
        return createTexturedButton("Open Cape Selection Screen", 0, 0, 20, 20, BUTTON_SELECTION_SCREEN, 32, 64, button -> BetterCapes.openCapeSelectScreen(parent));
    }

    public static class_4185 createToggleElytraButton(int x, int y, class_4185.class_4241 onPress) {
        return createTexturedButton("Toggle Elytra", x, y, 20, 20, BUTTON_ELYTRA, 32, 64, onPress);
    }

    public static class_4185 createFeedbackButton(int x, int y, class_437 parent) {
        return createTexturedButton("Feedback", x, y, 20, 20, BUTTON_FEEDBACK, 32, 64, button -> {
            // The connection is checked when the button is pressed, not when it is built. A button
            // made while offline therefore leads to FeedbackScreen once the Websocket reports
            // connected.
            if (Websocket.getInstance() == null || !Websocket.getInstance().connected()) {
                class_310.method_1551().method_1507(new NoConnectionFeedbackScreen(parent));
            } else {
                class_310.method_1551().method_1507(new FeedbackScreen(parent));
            }
        });
    }

    public static class_4185 createSettingsButton(int x, int y, class_437 parent) {
        return createTexturedButton("Settings", x, y, 20, 20, BUTTON_SETTINGS, 32, 64, button -> class_310.method_1551().method_1507(new ConfigScreen(parent)));
    }

    public static class_4185 createUploadCapeButton(int x, int y, class_437 parent) {
        return createTexturedButton("Upload Cape", x, y, 20, 20, BUTTON_UPLOAD, 32, 64, button -> class_310.method_1551().method_1507(new CustomCapeScreen(parent)));
    }

    // Buttons with text
    public static class_4185 createSelectCustomCapeButton(int x, int y, int width, int height, class_4185.class_4241 onPress) {
        return createTextButton("Select!", x, y, width, height, onPress);
    }

    public static class_4185 createSelectCapeButton(int x, int y, int width, int height, class_4185.class_4241 onPress) {
        return createTextButton("Select Cape!", x, y, width, height, onPress);
    }

    public static class_4185 createSendFeedbackButton(int x, int y, int width, int height, class_4185.class_4241 onPress) {
        return createTextButton("Send Feedback!", x, y, width, height, onPress);
    }

    public static class_4185 createConfigButton(String name, int x, int y, int width, int height, class_4185.class_4241 onPress) {
        // Unlike the other text factories, the label comes from the caller, so this one method
        // serves every config option.
        return createTextButton(name, x, y, width, height, onPress);
    }

    public static class_4185 createKeyBindsButton(int x, int y, int width, int height, class_437 parent) {
        // Builds a class_6599 from parent and the field_1690 value of the class_310 instance, then
        // hands it to method_1507.
        return createTextButton("Key Binds", x, y, width, height, button -> class_310.method_1551().method_1507(new class_6599(parent, class_310.method_1551().field_1690)));
    }

    public static class_4185 createOpenUrlButton(String name, String url, int x, int y, int width, int height) {
        // The url is captured when the button is built and passed to method_670 on every press,
        // with no checks here.
        return createTextButton(name, x, y, width, height, button -> class_156.method_668().method_670(url));
    }

    public static class_4185 createDoneButton(int x, int y, int width, int height, class_437 parent) {
        return createTextButton("Done", x, y, width, height, button -> class_310.method_1551().method_1507(parent));
    }

    // Checkboxes
    public static class_4286 createRenderBadgeTablistCheckboxButton(int x, int y, boolean checked, Consumer<Boolean> consumer) {
        // Checkbox factories only fix the label. The caller supplies the current setting as
        // checked and handles changes through its consumer.
        return createCheckBoxWidget("Show Better Capes badge in tab list", x, y, checked, consumer);
    }

    public static class_4286 createAlignPlayerNamesCheckboxButton(int x, int y, boolean checked, Consumer<Boolean> consumer) {
        return createCheckBoxWidget("Align Player Names", x, y, checked, consumer);
    }

    public static class_4286 createRenderBadgeNametagCheckboxButton(int x, int y, boolean checked, Consumer<Boolean> consumer) {
        return createCheckBoxWidget("Show Better Capes badge on player nametag", x, y, checked, consumer);
    }

    public static class_4286 createIncludeLogCheckboxButton(int x, int y, boolean checked, Consumer<Boolean> consumer) {
        return createCheckBoxWidget("Include Minecraft Log", x, y, checked, consumer);
    }
}
