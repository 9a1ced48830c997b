/*
 * Opens the settings screen through the menu, clicks each setting once, and checks the values
 * ConfigHandler returns. It then shows that the badge-position cycle wraps and that the align
 * checkbox hides while the badge is after the name. A new ConfigHandler reads the stored values
 * back, the reopened screen must show them, and the key binds screen opens from it and returns to
 * it on escape.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The menu's settings button, each toggle and cycle of the settings screen, stored for the rendering code and a restart
class ConfigScreenTest {
    @Test
    void settingsScreenStoresWhatTheRenderingCodeReads(@TempDir Path gameDir, @TempDir Path serverDir) throws Exception {
        TestGame.startServer(serverDir);
        Minecraft client = TestGame.startClient(gameDir, "Alex", UUID.randomUUID());
        TestGame.run(client, "key Better Capes");
        TestGame.tickUntil(client, () -> client.screen instanceof BuiltinCosmeticSelectScreen, "the menu");
        TestGame.run(client, "click Settings");
        TestGame.tickUntil(client, () -> client.screen instanceof ConfigScreen, "the settings screen");

        for (String label : new String[]{"Show Better Capes Badge In Tab List", "Show Better Capes Badge On Player Nametag",
                "After", "Align Player Names", "Left", "Send Telemetry Data"}) {
            assertTrue(TestGame.run(client, "click " + label).startsWith("Clicked"), label);
        }
        ConfigHandler config = ConfigHandler.getInstance();
        assertFalse(config.get(ConfigKeys.SHOW_BADGE_IN_TABLIST));
        assertFalse(config.get(ConfigKeys.SHOW_BADGE_ON_NAMETAG));
        assertFalse(config.get(ConfigKeys.ALIGN_PLAYER_NAMES));
        // One click moved the position from After to Before.
        assertEquals(ConfigHandler.BadgeRenderPosition.BEFORE, config.get(ConfigKeys.BADGE_RENDER_POSITION));
        assertEquals(ConfigHandler.ButtonPositioning.RIGHT, config.get(ConfigKeys.SELECT_SCREEN_BUTTON_POSITION));
        assertFalse(config.getEntry(ConfigHandler.ConfigEntry.SEND_TELEMETRY, Boolean.class));

        // the cycles wrap around; the align checkbox shows only while the badge is before the name
        TestGame.run(client, "click Before");
        assertEquals(ConfigHandler.BadgeRenderPosition.AFTER, config.get(ConfigKeys.BADGE_RENDER_POSITION));
        // The reply starts with "No" because the checkbox is hidden while the badge is after the
        // name.
        assertTrue(TestGame.run(client, "click Align Player Names").startsWith("No"));

        // what a restart reads back, and the screen it shows
        ConfigHandler restarted = new ConfigHandler();
        assertEquals(ConfigHandler.BadgeRenderPosition.AFTER, restarted.get(ConfigKeys.BADGE_RENDER_POSITION));
        assertEquals(ConfigHandler.ButtonPositioning.RIGHT, restarted.get(ConfigKeys.SELECT_SCREEN_BUTTON_POSITION));
        assertFalse(restarted.get(ConfigKeys.SHOW_BADGE_IN_TABLIST));
        TestGame.run(client, "click Done");
        TestGame.run(client, "click Settings");
        TestGame.tickUntil(client, () -> client.screen instanceof ConfigScreen, "the settings screen again");
        String screen = TestGame.run(client, "screen");
        // (?s) lets .* span lines, while [^\n]* keeps "unselected" on the same line as the
        // checkbox's label.
        assertTrue(screen.matches("(?s).*\"Show Better Capes Badge In Tab List\"[^\n]* unselected.*"), screen);
        assertTrue(screen.contains("\"Right\""), screen);

        TestGame.run(client, "click Key Binds");
        assertTrue(client.screen instanceof KeyBindsScreen);
        // The key binds list shows the mod's category and its one mapping.
        assertTrue(TestGame.run(client, "screen").contains("Better Capes: Better Capes"));
        TestGame.run(client, "esc");
        // Escape returns to the settings screen it was opened from.
        assertTrue(client.screen instanceof ConfigScreen);
    }
}
