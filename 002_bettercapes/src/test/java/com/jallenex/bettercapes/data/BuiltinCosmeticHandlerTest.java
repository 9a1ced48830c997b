/*
 * Starts an in-process server and a booted client to follow the built-in cosmetics catalogue from
 * the server into the client's handler and into the cache file. The three tests run in a fixed
 * order and share the server, the client and the cache. The first waits for the catalogue and
 * checks the cache. The second edits the catalogue file on the server's disk and asks for it
 * again. The third overwrites the cache with a file of another version.
 */
package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.capesserver.CapesServer;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestBuiltinCosmeticsC2SPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The server's catalogue reaches the client, is cached in config/bettercapes/capes.bc and serves the next start
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BuiltinCosmeticHandlerTest {
    static final Cosmetic.CosmeticType CAPE = Cosmetic.CosmeticType.CAPE;

    @TempDir static Path dir;
    static CapesServer server;
    static Minecraft client;
    /**
     * Cache path under the client's game directory; set in boot and read by every test.
     */
    static Path cache;

    /**
     * The server starts first so that its addresses are already in the system properties when the
     * client boots.
     */
    @BeforeAll
    static void boot() throws Exception {
        server = TestGame.startServer(dir.resolve("server"));
        client = TestGame.startClient(dir.resolve("game"), "Alex", UUID.fromString("0f3e5c1a-2b4d-4e6f-8a9b-1c2d3e4f5a6b"));
        cache = dir.resolve("game/config/bettercapes/capes.bc");
    }

    /**
     * The client is quit through its command runner before the server stops.
     */
    @AfterAll
    static void stop() {
        TestGame.run(client, "quit");
        server.stop();
    }

    @Test
    @Order(1)
    void receivesTheCatalogueAndCachesItForTheNextStart() throws Exception {
        BuiltinCosmeticHandler handler = BuiltinCosmeticHandler.getInstance();
        // Waits until the client's catalogue hash equals the server's.
        TestGame.tickUntil(client, () -> handler.getCosmeticsHash().equals(server.getCosmeticsHash()), "the server's catalogue");
        // 1002 is only in the server's catalogue; its animated capes are left out of the non-premium menu
        assertEquals("Ocean Cape", handler.getCosmeticById(CAPE, 1002).name);
        // With premium capes counted there are 13 capes; without them there are 7.
        assertEquals(13, handler.cosmeticCount(CAPE, true));
        assertEquals(7, handler.cosmeticCount(CAPE, false));
        assertTrue(Files.exists(cache));

        // the next start reads the cache and sends its hash, which the unchanged catalogue matches
        BuiltinCosmeticHandler nextStart = new BuiltinCosmeticHandler();
        assertEquals(server.getCosmeticsHash(), nextStart.getCosmeticsHash());
        assertEquals("Ocean Cape", nextStart.getCosmeticById(CAPE, 1002).name);
    }

    @Test
    @Order(2)
    void aChangedCatalogueReachesTheClientAndReplacesTheCache() throws Exception {
        BuiltinCosmeticHandler handler = BuiltinCosmeticHandler.getInstance();
        String oldHash = server.getCosmeticsHash();
        Path catalogue = dir.resolve("server/catalogue/catalogue.json");
        // Rewriting the catalogue file alone is enough to change the server's hash, as the next
        // assertion checks.
        Files.writeString(catalogue, Files.readString(catalogue).replace("\"Vanilla Cape\"", "\"Vanilla Cape 2\""));
        String newHash = server.getCosmeticsHash();
        assertNotEquals(oldHash, newHash);

        // Sends the hash the client still holds, which no longer matches. The wait below ends only
        // once the changed catalogue has been handled.
        ConnectionHandler.getInstance().sendC2SPacket(new RequestBuiltinCosmeticsC2SPacket(handler.getCosmeticsHash()));
        TestGame.tickUntil(client, () -> handler.getCosmeticsHash().equals(newHash), "the changed catalogue");
        assertEquals("Vanilla Cape 2", handler.getCosmeticById(CAPE, 1).name);
        // A fresh handler reads only the cache, so this shows that the cache file was rewritten as
        // well.
        assertEquals("Vanilla Cape 2", new BuiltinCosmeticHandler().getCosmeticById(CAPE, 1).name);
    }

    @Test
    @Order(3)
    void aCacheOfAnotherVersionIsDroppedAndThePreloadedCosmeticsServe() throws Exception {
        // Writes a cache with version "0.9", hash "old" and no cosmetics, encoded with the same
        // MessagePack mapper the project uses.
        Files.write(cache, BetterCapes.getMessagePackMapper().writeValueAsBytes(
                new BuiltinCosmeticHandler.CosmeticsFile("0.9", "old", new EnumMap<>(Cosmetic.CosmeticType.class))));
        BuiltinCosmeticHandler handler = new BuiltinCosmeticHandler();
        // Loading the foreign file deletes it and leaves the hash empty.
        assertFalse(Files.exists(cache));
        assertEquals("", handler.getCosmeticsHash());
        // What remains is the preloaded set: id 0 is there, the server-only 1002 is not, and there
        // are 7 capes even with premium ones counted.
        assertEquals("Microsoft Cape", handler.getCosmeticById(CAPE, 0).name);
        assertNull(handler.getCosmeticById(CAPE, 1002));
        assertEquals(7, handler.cosmeticCount(CAPE, true));
    }
}
