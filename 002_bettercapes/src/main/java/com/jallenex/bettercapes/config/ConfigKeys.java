/*
 * Declares the settings the mod reads as typed keys, each with its stored name, value class and
 * default. Callers read a value through ConfigHandler.get with one of these keys; for example,
 * BetterCapes passes COSMETIC_TYPE_IN_MENU to the cosmetic select screen when the menu key is
 * pressed.
 */
package com.jallenex.bettercapes.config;

import com.jallenex.bettercapes.data.cosmetic.Cosmetic;

public class ConfigKeys {
    /**
     * Each name string equals its field name. Since it is the key in the config file, changing it
     * changes where the value is stored, so values saved under the old name are no longer found
     * under the new one.
     */
    public static final Key<Boolean> SHOW_BADGE_ON_NAMETAG = new Key<>("SHOW_BADGE_ON_NAMETAG", Boolean.class, true);
    public static final Key<Boolean> SHOW_BADGE_IN_TABLIST = new Key<>("SHOW_BADGE_IN_TABLIST", Boolean.class, true);
    public static final Key<Boolean> ALIGN_PLAYER_NAMES = new Key<>("ALIGN_PLAYER_NAMES", Boolean.class, true);
    public static final Key<ConfigHandler.BadgeRenderPosition> BADGE_RENDER_POSITION = new Key<>("BADGE_RENDER_POSITION", ConfigHandler.BadgeRenderPosition.class, ConfigHandler.BadgeRenderPosition.AFTER);
    public static final Key<ConfigHandler.ButtonPositioning> SELECT_SCREEN_BUTTON_POSITION = new Key<>("SELECT_SCREEN_BUTTON_POSITION", ConfigHandler.ButtonPositioning.class, ConfigHandler.ButtonPositioning.LEFT);
    /**
     * The cosmetic menu starts on capes unless the setting holds another type.
     */
    public static final Key<Cosmetic.CosmeticType> COSMETIC_TYPE_IN_MENU = new Key<>("COSMETIC_TYPE_IN_MENU", Cosmetic.CosmeticType.class, Cosmetic.CosmeticType.CAPE);
    public static final Key<Boolean> SHOW_PREMIUM_CAPES_IN_MENU = new Key<>("SHOW_PREMIUM_CAPES_IN_MENU", Boolean.class, true);
    public static final Key<Boolean> GUI_ANIMATIONS = new Key<>("GUI_ANIMATIONS", Boolean.class, true);
    public static final Key<Boolean> SHOW_GIF_SELECTOR = new Key<>("SHOW_GIF_SELECTOR", Boolean.class, true);
    public static final Key<Boolean> SHOW_VISUAL_GUIDES = new Key<>("SHOW_VISUAL_GUIDES", Boolean.class, true);
    public static final Key<Boolean> UPDATE_AUTOMATICALLY = new Key<>("UPDATE_AUTOMATICALLY", Boolean.class, true);

    // A setting: its name in the config file (shared with ConfigHandler.ConfigEntry and ConfigEntryType), its type and its default
    public record Key<T>(String name, Class<T> type, T defaultValue) {
    }
}
