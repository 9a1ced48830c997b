/*
 * Boots its own server and client in per-test temporary folders rather than using Screens, and
 * reaches the feedback screen through the menu and the settings screen. It then checks three cases
 * in order. An empty box sends nothing. A typed message is stored by the server together with the
 * game log and the player's UUID. After the server stops, the Feedback button leads to the
 * no-connection screen instead.
 */
package com.jallenex.bettercapes.screen;

import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.capesserver.CapesServer;
import com.jallenex.bettercapes.websocket.ConnectionHandler;

import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The feedback button of the settings screen, the feedback screen and what the server stores
class FeedbackScreenTest {
    @Test
    void feedbackWithTheLogIsStoredAndWithoutConnectionTheScreenSaysSo(@TempDir Path gameDir, @TempDir Path serverDir) throws Exception {
        CapesServer server = TestGame.startServer(serverDir);
        UUID uuid = UUID.randomUUID();
        Minecraft client = TestGame.startClient(gameDir, "Alex", uuid);
        // Feedback is only tried once the server lists this UUID as bound, so the stored entry can
        // carry the authenticated player.
        TestGame.tickUntil(client, () -> server.getBoundPlayers().contains(uuid), "the authentication");
        TestGame.run(client, "key Better Capes");
        TestGame.tickUntil(client, () -> client.screen instanceof BuiltinCosmeticSelectScreen, "the menu");
        TestGame.run(client, "click Settings");
        TestGame.tickUntil(client, () -> client.screen instanceof ConfigScreen, "the settings screen");
        TestGame.run(client, "click Feedback");
        assertTrue(client.screen instanceof FeedbackScreen);

        // the empty box: the send button stays off and a click sends nothing
        assertTrue(TestGame.run(client, "screen").matches("(?s).*\"Send Feedback!\"[^\n]* inactive.*"));
        TestGame.run(client, "click Send Feedback!");
        // This exact string is what the toasts command prints when no toast is shown, so any
        // result toast from the click would fail the check.
        assertEquals("No toasts shown", TestGame.run(client, "toasts"));

        // A press and release at 50,100 focuses the text box before typing, so the test relies on
        // that point lying inside the box.
        TestGame.run(client, "press 50 100");
        TestGame.run(client, "release 50 100");
        TestGame.run(client, "type The cape flickers at night");
        TestGame.run(client, "click Send Feedback!");
        // A successful send returns to the settings screen, which is the signal to check the toast
        // and the stored entry.
        TestGame.tickUntil(client, () -> client.screen instanceof ConfigScreen, "the result");
        assertTrue(TestGame.run(client, "toasts").contains("Successfully sent feedback! - Thank you!"));
        assertEquals(1, server.getFeedback().size());
        Map<String, Object> stored = server.getFeedback().get(0);
        assertEquals("The cape flickers at night", stored.get("feedback"));
        // the game's log, as the host writes it to the game folder
        assertTrue(((String) stored.get("log")).contains("Connected to Better Capes server!"), (String) stored.get("log"));
        // The stored uuid is the player the connection authenticated as, here the random UUID the
        // client was started with.
        assertEquals(uuid.toString(), stored.get("uuid"));

        server.stop();
        // isConnected turns false only after the client notices the drop, so Feedback is clicked
        // only after that wait.
        TestGame.tickUntil(client, () -> !ConnectionHandler.getInstance().isConnected(), "the lost connection");
        TestGame.run(client, "click Feedback");
        assertTrue(client.screen instanceof NoConnectionFeedbackScreen);
        assertTrue(TestGame.run(client, "screen").contains("Sadly there is no connection to the Better Capes Servers :/"));
        TestGame.run(client, "click Done");
        assertTrue(client.screen instanceof ConfigScreen);
    }
}
