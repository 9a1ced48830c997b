/*
 * Boots one server and one client, then runs three ordered tests on the same connection. First,
 * the client authenticates and the server's answer clears its premium flag. Next, a SET_COSMETIC
 * sent while the client is outdated is not stored, but the same packet sent once it is up to date
 * is. Last, after the server stops, the client reports a failed upload, reconnects to a server on
 * the same port and authenticates again.
 */
package com.jallenex.bettercapes.websocket;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.capesserver.CapesServer;
import com.jallenex.bettercapes.data.BuiltinCosmeticHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.websocket.packet.c2s.IsPremiumC2SPacket;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

// The client booted by the launcher connects to the replacement server, authenticates and learns it is not premium
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConnectionHandlerTest {
    /**
     * A fixed UUID lets the bound-player check and the server lookups use the same id as the
     * client.
     */
    static final UUID ALEX = UUID.fromString("0f3e5c1a-2b4d-4e6f-8a9b-1c2d3e4f5a6b");

    @TempDir static Path dir;
    static CapesServer server;
    static Minecraft client;

    @BeforeAll
    static void boot() throws Exception {
        server = TestGame.startServer(dir.resolve("server"));
        // only the server's IS_PREMIUM answer sets this back
        BetterCapes.setIsPremium(true);
        client = TestGame.startClient(dir.resolve("game"), "Alex", ALEX);
    }

    @AfterAll
    static void stop() {
        TestGame.run(client, "quit");
        server.stop();
    }

    @Test
    @Order(1)
    void connectsAuthenticatesAndIsToldItIsNotPremium() throws Exception {
        // Both conditions are needed: being bound shows authentication, and isPremium turning
        // false shows the IS_PREMIUM answer has arrived.
        TestGame.tickUntil(client, () -> server.getBoundPlayers().contains(ALEX) && !BetterCapes.isPremium(), "authentication and the IS_PREMIUM answer");
    }

    @Test
    @Order(2)
    void outdatedClientSendsOnlyTheAllowedPackets() throws Exception {
        Cosmetic cape = BuiltinCosmeticHandler.getInstance().getCosmeticById(Cosmetic.CosmeticType.CAPE, 3);
        // The outdated flag is cleared in finally, so later tests run as an up-to-date client even
        // if an assertion fails.
        BetterCapes.setIsOutdated(true);
        try {
            ConnectionHandler.getInstance().updatePlayerCosmetic(Cosmetic.CosmeticType.CAPE, cape, true);
            // isPremium is set true so that its flip back to false marks the moment the server's
            // answer arrives.
            BetterCapes.setIsPremium(true);
            ConnectionHandler.getInstance().sendC2SPacket(new IsPremiumC2SPacket());
            // the server answers in order, so once IS_PREMIUM is answered a SET_COSMETIC sent before it would be stored
            TestGame.tickUntil(client, () -> !BetterCapes.isPremium(), "the IS_PREMIUM answer");
            // Built-in cape 3 must not be stored; equippedCapeId gives -1 when no cape is stored,
            // which also passes.
            assertNotEquals(3, equippedCapeId());
        } finally {
            BetterCapes.setIsOutdated(false);
        }
        // The same update sent as an up-to-date client is stored, which shows the earlier refusal
        // came from the outdated flag.
        ConnectionHandler.getInstance().updatePlayerCosmetic(Cosmetic.CosmeticType.CAPE, cape, true);
        TestGame.tickUntil(client, () -> equippedCapeId() == 3, "the cape to be stored once the client is up to date");
    }

    @Test
    @Order(3)
    void keepsRetryingWhileTheServerIsDownAndSaysSoWhenItIsBack() throws Exception {
        // The port is kept so that the restarted server listens where the client keeps retrying.
        int port = server.getPort();
        server.stop();
        TestGame.tickUntil(client, () -> !ConnectionHandler.getInstance().isConnected(), "the connection to drop");
        // Changing the cape while disconnected is what makes the client show the no-connection
        // toast checked next.
        ConnectionHandler.getInstance().updatePlayerCosmetic(Cosmetic.CosmeticType.CAPE, BuiltinCosmeticHandler.getInstance().getCosmeticById(Cosmetic.CosmeticType.CAPE, 4), true);
        TestGame.tickUntil(client, () -> TestGame.run(client, "toasts").contains("Upload Failed! - No connection to Better Capes server!"), "the no connection toast");

        // Reusing the port and the data folder lets the client reconnect on its own and find the
        // player's stored data again.
        server = CapesServer.start(port, dir.resolve("server"));
        TestGame.tickUntil(client, () -> TestGame.run(client, "toasts").contains("Reconnected to Better Capes server!"), "the reconnected toast");
        TestGame.tickUntil(client, () -> server.getBoundPlayers().contains(ALEX), "authentication on the new connection");
    }

    static int equippedCapeId() {
        // asInt(-1) gives -1 when the CAPE entry or its id is missing, so callers can compare with
        // a real id without a null check.
        return server.getEquipped(ALEX).path("CAPE").path("textureProvider").path("id").asInt(-1);
    }
}
