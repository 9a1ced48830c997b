/*
 * Builds the mod's widgets through static factories: icon buttons drawn with a shared sprite,
 * plain text buttons, checkboxes, an edit box, and two widget subclasses. The sprite identifiers
 * are created once when the class loads and are handed to the private createTexturedButton, which
 * every icon-button factory goes through. Some press handlers are supplied by the caller. Others
 * are built here: they read the ConfigHandler or ConnectionHandler singletons and pass a new or
 * parent screen to class_310.method_1551().method_1507. EnumToggleButton steps through an enum's
 * constants on each press, and RangeSliderWidget maps its 0 to 1 position onto a numeric range and
 * limits how often it reports changes.
 */
package com.jallenex.bettercapes.utils;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.data.cape.Cape;
import com.jallenex.bettercapes.data.cape.CapeNone;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.BuiltinTextureProvider;
import com.jallenex.bettercapes.screen.BuiltinCapeSelectScreen;
import com.jallenex.bettercapes.screen.ConfigScreen;
import com.jallenex.bettercapes.screen.CreateCustomCapeScreen;
import com.jallenex.bettercapes.screen.CustomCosmeticSelectScreen;
import com.jallenex.bettercapes.screen.FeedbackScreen;
import com.jallenex.bettercapes.screen.NoConnectionFeedbackScreen;
import com.jallenex.bettercapes.screen.PremiumScreen;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.wrapper.ScreenWrapper;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.class_11907;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_6599;
import net.minecraft.class_7529;
import net.minecraft.class_8662;

public class UIWrapper {

    /**
     * Sprite identifiers are static and final, so each is built once at class initialisation and
     * shared by every button created with it; adding an icon means adding a field here that uses
     * the same helper.
     */
    private static final class_2960 BUTTON_NEXT = createSpriteIdentifier("button_next");
    private static final class_2960 BUTTON_PREVIOUS = createSpriteIdentifier("button_previous");
    private static final class_2960 BUTTON_BACK = createSpriteIdentifier("button_back");
    private static final class_2960 BUTTON_REMOVE = createSpriteIdentifier("button_remove");
    private static final class_2960 BUTTON_ELYTRA = createSpriteIdentifier("button_elytra");
    private static final class_2960 BUTTON_FEEDBACK = createSpriteIdentifier("button_feedback");
    private static final class_2960 BUTTON_SELECT_CUSTOM_CAPE_SCREEN = createSpriteIdentifier("button_select_custom_cape_screen");
    private static final class_2960 BUTTON_SETTINGS = createSpriteIdentifier("button_settings");
    private static final class_2960 BUTTON_SELECTION_SCREEN = createSpriteIdentifier("button_selection_screen");
    private static final class_2960 BUTTON_EDIT = createSpriteIdentifier("button_edit");
    private static final class_2960 BUTTON_DELETE = createSpriteIdentifier("button_delete");
    private static final class_2960 BUTTON_DOWNLOAD = createSpriteIdentifier("button_download");
    private static final class_2960 BUTTON_PREMIUM = createSpriteIdentifier("button_premium");

    /**
     * Pairs the fixed "bettercapes" string with "icon/" plus the given name, so "button_next"
     * becomes the path "icon/button_next" under that namespace.
     */
    private static class_2960 createSpriteIdentifier(String name) {
        return class_2960.method_60655("bettercapes", "icon/" + name);
    }


    /**
     * Builds the edit box at the given position and size with the client's field_1772 from
     * class_310.method_1551(). It then calls method_44402 with Integer.MAX_VALUE and registers
     * changeListener through method_44401 on the finished widget, because the builder chain is not
     * given either value.
     */
    public static class_7529 createEditBoxWidget(
            int x, int y,
            int width, int height,
            class_2561 placeholder,
            class_2561 message,
            Consumer<String> changeListener) {
        class_7529 widget = class_7529.method_71507()
                .method_71508(x)
                .method_71512(y)
                .method_71510(placeholder)
                .method_71509(class_310.method_1551().field_1772, width, height, message);
        widget.method_44402(Integer.MAX_VALUE);
        widget.method_44401(changeListener);

        return widget;
    }

    /**
     * Common path for every icon button: the name becomes the button's text, and the sprite is
     * passed with 15, 15 while the builder gets 20, 20. Because of that fixed 20 by 20 size, the
     * icon factories take only a position, not a width and height.
     */
    private static class_4185 createTexturedButton(String name, int x, int y, class_2960 texture, class_4185.class_4241 onPress) {
        class_4185 widget = class_8662.method_52723(class_2561.method_30163(name), onPress, true)
                .method_52727(texture, 15, 15)
                .method_52726(20, 20)
                .method_52724();
        // The builder chain is not given coordinates, so the position is applied to the built
        // widget here; without this call every icon button would sit at the builder's default
        // position.
        widget.method_48229(x, y);

        return widget;
    }

    /**
     * Text buttons get position and size straight from the caller through method_46434, unlike the
     * fixed-size icon buttons.
     */
    public static class_4185 createTextButton(
            class_2561 text, int x, int y,
            int width, int height,
            class_4185.class_4241 onPress) {
        return class_4185.method_46430(text, onPress)
                .method_46434(x, y, width, height)
                .method_46431();
    }

    /**
     * Convenience overload that wraps a plain String with class_2561.method_30163 and delegates,
     * so each labelled factory below can pass a literal.
     */
    public static class_4185 createTextButton(
            String name, int x, int y,
            int width, int height,
            class_4185.class_4241 onPress) {
        return createTextButton(class_2561.method_30163(name), x, y, width, height, onPress);
    }

    /**
     * Starts the checkbox with the caller's checked state and callback. As with icon buttons, the
     * position is set after method_54788 builds it.
     */
    private static class_4286 createCheckBoxWidget(String name, int x, int y,
            boolean checked, class_4286.class_8930 callback) {
        class_4286 widget = class_4286
                .method_54787(class_2561.method_30163(name), class_310.method_1551().field_1772)
                .method_54794(checked)
                .method_54791(callback)
                .method_54788();
        widget.method_48229(x, y);

        return widget;
    }

    /**
     * The parent is cast to ScreenWrapper only when the button is pressed, so a parent of another
     * type throws ClassCastException at that point rather than at creation. A fresh cape Cosmetic
     * backed by a BuiltinTextureProvider is constructed on every press.
     */
    public static class_4185 createOpenPremiumPageButton(int x, int y, class_437 parent) {
        return createTexturedButton("Premium", x, y, UIWrapper.BUTTON_PREMIUM, b -> {
            class_310.method_1551().method_1507(new PremiumScreen((ScreenWrapper) parent, new Cosmetic(Cosmetic.CosmeticType.CAPE, new BuiltinTextureProvider(Cosmetic.CosmeticType.CAPE, 1002))));
        });
    }

    public static class_4185 createDownloadTemplateButton(int x, int y) {
        return createTexturedButton("Download Cape Template", x, y, UIWrapper.BUTTON_DOWNLOAD, b -> {
            CreateCustomCapeScreen.saveTemplateDataToFile();
        });
    }

    public static class_4185 createPreviousPageButton(int x, int y, class_4185.class_4241 onPress) {
        return createTexturedButton("Previous Page", x, y, UIWrapper.BUTTON_PREVIOUS, onPress);
    }

    public static class_4185 createDeleteButton(int x, int y, class_4185.class_4241 onPress) {
        return createTexturedButton("Delete Cape", x, y, UIWrapper.BUTTON_DELETE, onPress);
    }

    public static class_4185 createNextPageButton(int x, int y, class_4185.class_4241 onPress) {
        return createTexturedButton("Next Page", x, y, UIWrapper.BUTTON_NEXT, onPress);
    }

    /**
     * Pressing hands the same parent instance given at creation back to method_1507, so whatever
     * state that screen object holds is kept.
     */
    public static class_4185 createBackButton(int x, int y, class_437 parent) {
        return createTexturedButton("Back", x, y, UIWrapper.BUTTON_BACK, b -> class_310.method_1551().method_1507(parent));
    }

    /**
     * Reads the current cape from the ConfigHandler singleton on each press rather than at
     * creation, so it always acts on the cape set at that moment.
     */
    public static class_4185 createRemoveCapeButton(int x, int y) {
        return createTexturedButton("Remove Cape", x, y, UIWrapper.BUTTON_REMOVE, b -> {
            Cape currentCape = ConfigHandler.getInstance().getPlayerCape();
            // When no cape is set, the press does nothing, so setPlayerCape is not called again
            // with another CapeNone.
            if (currentCape.type == Cape.CapeType.NONE)
                return;

            ConfigHandler.getInstance().setPlayerCape(new CapeNone(), true);
        });
    }

    /**
     * Created at 0,0, since this factory takes no coordinates. The new selection screen and the
     * parent both go to BetterCapes.openScreenOrOutdatedClientScreen, which picks the screen to
     * show.
     */
    public static class_4185 createSelectionScreenButton(class_437 parent) {
        return createTexturedButton("Open Cape Selection Screen", 0, 0, UIWrapper.BUTTON_SELECTION_SCREEN, b -> {
            BetterCapes.openScreenOrOutdatedClientScreen(new BuiltinCapeSelectScreen(parent, BuiltinCapesHandler.getInstance()), parent);
        });
    }

    public static class_4185 createToggleElytraButton(int x, int y, class_4185.class_4241 onPress) {
        return createTexturedButton("Toggle Elytra", x, y, UIWrapper.BUTTON_ELYTRA, onPress);
    }

    public static class_4185 createEditCapeButton(int x, int y, class_4185.class_4241 onPress) {
        return createTexturedButton("Edit Cape", x, y, UIWrapper.BUTTON_EDIT, onPress);
    }

    /**
     * The connection state is checked at press time, so the same button opens
     * NoConnectionFeedbackScreen or FeedbackScreen depending on whether ConnectionHandler reports
     * a connection when it is clicked.
     */
    public static class_4185 createFeedbackButton(int x, int y, class_437 parent) {
        return createTexturedButton("Feedback", x, y, UIWrapper.BUTTON_FEEDBACK, b -> {
            if (!ConnectionHandler.getInstance().isConnected())
                class_310.method_1551().method_1507(new NoConnectionFeedbackScreen(parent));
            else
                class_310.method_1551().method_1507(new FeedbackScreen(parent));
        });
    }

    /**
     * The parent is cast to Screen when pressed; a parent that is not a Screen throws
     * ClassCastException then.
     */
    public static class_4185 createSettingsButton(int x, int y, class_437 parent) {
        return createTexturedButton("Settings", x, y, UIWrapper.BUTTON_SETTINGS, b -> class_310.method_1551().method_1507(new ConfigScreen((Screen) parent)));
    }

    /**
     * The cape list is fetched from ConfigHandler on each press, so the screen receives the custom
     * capes as they are at that moment, not at button creation.
     */
    public static class_4185 createOpenCustomCapeScreenButton(int x, int y, class_437 parent) {
        return createTexturedButton("Upload Cape", x, y, UIWrapper.BUTTON_SELECT_CUSTOM_CAPE_SCREEN, b -> class_310.method_1551().method_1507(new CustomCosmeticSelectScreen(parent, ConfigHandler.getInstance().getCustomCosmetics(Cosmetic.CosmeticType.CAPE), Cosmetic.CosmeticType.CAPE)));
    }

    public static class_4185 createSelectCustomCapeButton(int x, int y, int width, int height, class_4185.class_4241 onPress) {
        return createTextButton("Select!", x, y, width, height, onPress);
    }

    public static class_4185 createSelectCapeButton(int x, int y, int width, int height, class_4185.class_4241 onPress) {
        return createTextButton("Select Cape!", x, y, width, height, onPress);
    }

    public static class_4185 createSendFeedbackButton(int x, int y, int width, int height, class_4185.class_4241 onPress) {
        return createTextButton("Send Feedback!", x, y, width, height, onPress);
    }

    public static class_4185 createSaveCapeEditButton(int x, int y, int width, int height, class_4185.class_4241 onPress) {
        return createTextButton("Save Cape Edit", x, y, width, height, onPress);
    }

    public static class_4185 createAddCapeButton(int x, int y, int width, int height, class_4185.class_4241 onPress) {
        return createTextButton("Add Cape!", x, y, width, height, onPress);
    }

    public static class_4185 createSetCapeToDefaultButton(int x, int y, int width, int height, class_4185.class_4241 onPress) {
        return createTextButton("Default Cape", x, y, width, height, onPress);
    }

    public static class_4185 createConfigButton(String name, int x, int y, int width, int height, class_4185.class_4241 onPress) {
        return createTextButton(name, x, y, width, height, onPress);
    }

    /**
     * Builds a new class_6599 on each press from the parent and the client's field_1690 options
     * object.
     */
    public static class_4185 createKeyBindsButton(int x, int y, int width, int height, class_437 parent) {
        return createTextButton("Key Binds", x, y, width, height, b -> class_310.method_1551().method_1507(new class_6599(parent, class_310.method_1551().field_1690)));
    }

    /**
     * The url string is captured by the lambda and passed unchanged to
     * class_156.method_668().method_670 when pressed; nothing here checks it.
     */
    public static class_4185 createOpenUrlButton(String name, String url, int x, int y, int width, int height) {
        return createTextButton(name, x, y, width, height, b -> class_156.method_668().method_670(url));
    }

    /**
     * Same press behaviour as createBackButton, but as a text button of caller-chosen size.
     */
    public static class_4185 createDoneButton(int x, int y, int width, int height, class_437 parent) {
        return createTextButton("Done", x, y, width, height, b -> class_310.method_1551().method_1507(parent));
    }

    /**
     * Each checkbox factory below only fixes the label; the initial state and the callback come
     * from the caller unchanged.
     */
    public static class_4286 createRenderBadgeTablistCheckboxButton(int x, int y, boolean checked, class_4286.class_8930 callback) {
        return createCheckBoxWidget("Show Better Capes Badge In Tab List", x, y, checked, callback);
    }

    public static class_4286 createShowPremiumCapesInMenuCheckboxButton(int x, int y, boolean checked, class_4286.class_8930 callback) {
        return createCheckBoxWidget("Show Premium Capes in Menu", x, y, checked, callback);
    }

    public static class_4286 createAlignPlayerNamesCheckboxButton(int x, int y, boolean checked, class_4286.class_8930 callback) {
        return createCheckBoxWidget("Align Player Names", x, y, checked, callback);
    }

    public static class_4286 createRenderBadgeNametagCheckboxButton(int x, int y, boolean checked, class_4286.class_8930 callback) {
        return createCheckBoxWidget("Show Better Capes Badge On Player Nametag", x, y, checked, callback);
    }

    public static class_4286 createAutoFormatCheckboxButton(int x, int y, boolean checked, class_4286.class_8930 callback) {
        return createCheckBoxWidget("Reformat Image", x, y, checked, callback);
    }

    public static class_4286 createApplyBackgroundColorButton(int x, int y, boolean checked, class_4286.class_8930 callback) {
        return createCheckBoxWidget("Apply Background Color", x, y, checked, callback);
    }

    public static class_4286 createIncludeLogCheckboxButton(int x, int y, boolean checked, class_4286.class_8930 callback) {
        return createCheckBoxWidget("Include Minecraft Log", x, y, checked, callback);
    }

    /**
     * Button whose label shows the current constant of an enum and moves to the next constant on
     * every press, wrapping from the last back to the first. The value lives only in this widget;
     * getValue reads it and onPress is told of each change.
     */
    public static class EnumToggleButton<E extends Enum<E>> extends class_4185.class_12231 {
        private final Class<E> enumType;
        private final E[] values;
        private E value;
        private final Consumer<E> onPress;

        public EnumToggleButton(int x, int y, int width, int height,
                Class<E> enumType,
                E initialValue,
                Consumer<E> onPress) {
            // The label is computed inside the super call, before the checks below run. So with a
            // null initialValue a null enumType, or an enum with no constants, fails inside this
            // expression before those checks are reached. The lambda passed to super does nothing;
            // pressing is handled by the method_25306 override.
            super(x, y, width, height,
                    class_2561.method_30163(formatEnum(initialValue != null ? initialValue : enumType.getEnumConstants()[0])),
                    b -> {
                    },
                    class_4185.field_40754);

            // These checks cover the case of a non-null initialValue, where the super call did not
            // touch enumType.
            if (enumType == null) {
                throw new IllegalArgumentException("enumType must not be null");
            }

            this.enumType = enumType;
            this.values = enumType.getEnumConstants();

            if (this.values == null || this.values.length == 0) {
                throw new IllegalArgumentException("Enum values must not be empty");
            }

            // A null initialValue falls back to the first constant, matching the constant shown in
            // the label built in the super call.
            this.value = (initialValue != null) ? initialValue : values[0];
            this.onPress = onPress;
        }

        /**
         * Replaces the superclass press handling entirely, so the no-op lambda given to super
         * never matters.
         */
        @Override
        public void method_25306(class_11907 input) {
            cycle();
        }

        private void cycle() {
            // getEnumConstants returns constants in ordinal order, so ordinal plus one modulo the
            // count indexes the next one: with three constants and value at ordinal 2, (2 + 1) % 3
            // = 0 wraps to the first.
            int nextIndex = (value.ordinal() + 1) % values.length;
            value = values[nextIndex];

            // The label is updated before onPress runs, so the callback sees the button already
            // showing the new value.
            method_25355(class_2561.method_30163(formatEnum(value)));

            // onPress may be null; the button then only cycles and relabels.
            if (onPress != null) {
                onPress.accept(value);
            }
        }

        public E getValue() {
            return value;
        }

        /**
         * Turns a constant name into a label: underscores become spaces, everything is lower-cased
         * with the default locale, and the first letter of each word is upper-cased. For example,
         * SHOW_ALL_CAPES gives "Show All Capes".
         */
        private static String formatEnum(Enum<?> value) {
            String name = value.name().replace("_", " ").toLowerCase();
            StringBuilder out = new StringBuilder(name.length());

            boolean capitalizeNext = true;
            for (char c : name.toCharArray()) {
                // A non-letter leaves capitalizeNext set, so the first letter after it is
                // capitalised instead: LEVEL_2X becomes "level 2x" and then "Level 2X".
                if (capitalizeNext && Character.isLetter(c)) {
                    out.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                } else {
                    out.append(c);
                }

                if (c == ' ') {
                    capitalizeNext = true;
                }
            }
            return out.toString();
        }
    }

    /**
     * Slider whose field_22753 position runs from 0 to 1 and maps linearly onto minValue to
     * maxValue. The label shows that mapped value times 64, rounded. Changes go to onChange at a
     * limited rate, and the method_25357 override sends the value again if the limit held it back.
     */
    @Environment(EnvType.CLIENT)
    public static class RangeSliderWidget extends class_357 {
        private final Consumer<Double> onChange;
        /**
         * Despite its name, this holds the width of the range (constructor max minus min), not the
         * upper bound; every conversion multiplies or divides by it and then adds or subtracts
         * minValue. If min equals max it is zero, and setSliderValue divides by zero.
         */
        private double maxValue;
        private final double minValue;

        /**
         * Base delay between reports; method_25344 adds a further delay that grows with the slider
         * position.
         */
        private static final long CHANGE_INTERVAL_MS = 20; // 50 times per second
        private long lastChangeMs = 0;

        /**
         * Starts as NaN so the first computed value never matches it, and the first change that
         * passes the time check is always sent.
         */
        private double lastSentValue = Double.NaN;

        public RangeSliderWidget(int x, int y, int width, int height, double value, double minValue, double maxValue, Consumer<Double> onChange) {
            // value here is already the 0 to 1 position. For min 0.5, max 2.5 and value 0.25, the
            // label is round((0.25 * 2.0 + 0.5) * 64) = 64.
            super(x, y, width, height, class_2561.method_30163(String.valueOf(Math.round((value * (maxValue - minValue) + minValue) * 64))), value); // Initial value between 0.0 and 1.0
            this.maxValue = maxValue - minValue;
            this.minValue = minValue;
            this.onChange = onChange;
        }

        /**
         * Converts a value in the real range back to a position: with min 0.5 and range 2.0,
         * setSliderValue(1.5) gives (1.5 - 0.5) / 2.0 = 0.5. Values outside the range give
         * positions below 0 or above 1.
         */
        public void setSliderValue(double value) {
            double newValue = (value - minValue) / maxValue;
            this.method_25347(newValue);
        }

        @Override
        protected void method_25346() {
            // Uses the same mapping and the factor of 64 as the constructor, so the label stays
            // consistent after each move.
            this.method_25355(class_2561.method_30163(String.valueOf(Math.round(((field_22753 * maxValue) + minValue) * 64))));
        }

        @Override
        protected void method_25344() {
            long now = System.currentTimeMillis();

            double computedValue = (field_22753 * maxValue) + minValue;
            // The required gap is 20 ms plus the square of the position times 200 ms: about 20 ms
            // at position 0, 70 ms at 0.5 and 220 ms at 1. A call inside that gap is dropped
            // without touching lastChangeMs or lastSentValue.
            if (now - lastChangeMs < CHANGE_INTERVAL_MS + ((field_22753 * field_22753) * 200))
                return;
            // An unchanged value still restarts the timer, but onChange is not called.
            if (Double.compare(computedValue, lastSentValue) == 0) {
                lastChangeMs = now;
                return;
            }

            lastChangeMs = now;
            lastSentValue = computedValue;
            onChange.accept(computedValue);
        }

        @Override
        public void method_25357(class_11909 click) {
            super.method_25357(click);
            double computedValue = (field_22753 * maxValue) + minValue;
            if (Double.compare(computedValue, lastSentValue) == 0)
                return;
            onChange.accept(computedValue);
        }
    }
}
