/*
 * Checks that a setting named through ConfigKeys, ConfigEntry or ConfigEntryType is one stored
 * value with one default. Every public field of ConfigKeys is read by reflection and paired with
 * the enum constants of the same name; each pair must read the same value. Values are then written
 * through one style and read back through another.
 */
package com.jallenex.bettercapes.config;

import java.lang.reflect.Field;
import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

// One stored value per setting, whichever of the three key styles names it
class ConfigHandlerSettingsTest {
    @Test
    void aSettingNamedInSeveralStylesIsOneValueWithOneDefault(@TempDir Path gameDir) throws Exception {
        FabricLoaderImpl.INSTANCE.setGameDir(gameDir);
        ConfigHandler config = ConfigHandler.getInstance();

        int shared = 0;
        // getFields returns only public fields, and each one is cast to Key, so a public field of
        // any other type would fail the cast.
        for (Field field : ConfigKeys.class.getFields()) {
            ConfigKeys.Key<?> key = (ConfigKeys.Key<?>) field.get(null);
            for (ConfigHandler.ConfigEntry entry : ConfigHandler.ConfigEntry.values()) {
                // Matching is by exact name; a key with no constant of that name in this enum is
                // simply skipped.
                if (!entry.name().equals(key.name())) continue;
                assertEquals(config.get(key), config.getEntry(entry, key.type()), key.name());
                shared++;
            }
            for (ConfigHandler.ConfigEntryType entry : ConfigHandler.ConfigEntryType.values()) {
                if (!entry.name().equals(key.name())) continue;
                assertEquals(config.get(key), config.getEntry(entry, key.type()), key.name());
                shared++;
            }
        }
        // Counts matching pairs across both enums together, so adding, removing or renaming a
        // setting in any of the three places changes this number.
        assertEquals(10, shared);

        // Written through ConfigKeys, the value must be visible through both enums.
        config.set(ConfigKeys.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.BEFORE);
        assertEquals(ConfigHandler.BadgeRenderPosition.BEFORE, config.getEntry(ConfigHandler.ConfigEntry.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.class));
        assertEquals(ConfigHandler.BadgeRenderPosition.BEFORE, config.getEntry(ConfigHandler.ConfigEntryType.BADGE_RENDER_POSITION, ConfigHandler.BadgeRenderPosition.class));
        // setEntry takes the value as text; "false" must come back as a boolean false through the
        // typed key.
        config.setEntry(ConfigHandler.ConfigEntryType.SHOW_PREMIUM_CAPES_IN_MENU, "false");
        assertFalse(config.get(ConfigKeys.SHOW_PREMIUM_CAPES_IN_MENU));
        // From LEFT the toggle must return RIGHT, and the value read through ConfigKeys must agree
        // with it.
        assertEquals(ConfigHandler.ButtonPositioning.RIGHT, config.toggleButton(ConfigHandler.ButtonPositioning.LEFT, ConfigHandler.ButtonPositioning.class, ConfigHandler.ConfigEntry.SELECT_SCREEN_BUTTON_POSITION));
        assertEquals(ConfigHandler.ButtonPositioning.RIGHT, config.get(ConfigKeys.SELECT_SCREEN_BUTTON_POSITION));
    }
}
