/*
 * Drives the shared PlayerDataHandler singleton through a real server and a booted client playing
 * Bob. Players are added to and removed from the client's level by command, and the tests tick
 * until the handler holds their data. A is the one player the server knows, with ears whose width
 * the tests choose. A changed width therefore shows that fresh data arrived rather than a kept
 * copy. Each test removes A at its end so that the next test can add A again.
 */
package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.capesserver.CapesServer;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.minecraft.class_1043;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

// The rules that other players' cosmetics and badges rest on: unknown players are asked for in batches, and asked again once they left or the connection came back
class PlayerDataHandlerTest {
    static final UUID A = UUID.fromString("0f3e5c1a-2b4d-4e6f-8a9b-1c2d3e4f5a6b");

    @TempDir static Path dir;
    static CapesServer server;
    static Minecraft client;
    static final PlayerDataHandler handler = PlayerDataHandler.getInstance();

    @BeforeAll
    static void start() throws Exception {
        server = TestGame.startServer(dir.resolve("server"));
        // A and its ears are stored on the server before the client starts, so the first request
        // already finds them.
        server.getStore().touchPlayer(A);
        equipEars(28);
        client = TestGame.startClient(dir.resolve("game"), "Bob", UUID.randomUUID());
        // The tests begin only once the server has bound the client's player.
        TestGame.tickUntil(client, () -> !server.getBoundPlayers().isEmpty(), "the connection");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void unknownPlayersAreAskedForInBatches() throws Exception {
        // More players in the level than one request may name: every one gets its data, and A, asked for last, its badge
        List<UUID> players = new ArrayList<>();
        // 299 unknown players plus A make 300 entries.
        for (int i = 0; i < 299; i++) players.add(UUID.randomUUID());
        players.add(A);
        for (UUID player : players) {
            // Each random player is named by the first 8 characters of its UUID; A is named Alex.
            TestGame.run(client, "addplayer " + (player == A ? "Alex" : player.toString().substring(0, 8)) + " " + player);
        }
        for (UUID player : players) {
            // None of these players has data yet, so every cape lookup must return null.
            assertNull(handler.getEquippedCosmetic(Cosmetic.CosmeticType.CAPE, player));
            handler.hasBadge(player);
        }
        // The handler's map is keyed by the string form of the project's own UUID type, so each
        // Java UUID is converted before the lookup.
        TestGame.tickUntil(client, () -> handler.hasBadge(A) && players.stream().allMatch(player ->
                player.equals(handler.playerDataHashMap.get(new com.jallenex.bettercapes.utils.UUID(player).toString()).uuid)), "everyone's data and A's badge");
        TestGame.run(client, "removeplayer Alex");
    }

    @Test
    void playerWhoLeftIsDroppedAndAskedAgain() throws Exception {
        TestGame.run(client, "addplayer Alex " + A);
        TestGame.tickUntil(client, () -> earsWidth() > 0, "A's ears");
        int width = earsWidth();
        // The identifier is kept so the test can check that the texture is released once A leaves.
        Identifier ears = handler.getEquippedCosmetic(Cosmetic.CosmeticType.EARS, A).getTextureIdentifier().toIdentifier();

        TestGame.run(client, "removeplayer Alex");
        TestGame.tickUntil(client, () -> !handler.containsPlayer(new com.jallenex.bettercapes.utils.UUID(A)), "A to be dropped");
        // Dropping A must also remove its ears texture from the texture manager.
        assertNull(client.getTextureManager().getTexture(ears));

        // The new ears are 28 pixels wider, so the wait below passes only on data fetched after A
        // came back.
        equipEars(width + 28);
        TestGame.run(client, "addplayer Alex " + A);
        TestGame.tickUntil(client, () -> earsWidth() == width + 28, "A's new ears");
        TestGame.run(client, "removeplayer Alex");
    }

    @Test
    void dataIsAskedAgainAfterReconnect() throws Exception {
        TestGame.run(client, "addplayer Alex " + A);
        TestGame.tickUntil(client, () -> earsWidth() > 0, "A's ears");
        int width = earsWidth();
        // Restarting on the same port keeps the address the client connects to valid.
        int port = server.getPort();
        server.stop();
        // The ears change while the server is down, so the new width can only arrive through a
        // request made after the reconnect.
        equipEars(width + 28);
        server = CapesServer.start(port, dir.resolve("server"));
        TestGame.tickUntil(client, () -> earsWidth() == width + 28, "A's ears after the reconnect");
        TestGame.run(client, "removeplayer Alex");
    }

    // Width of A's ears texture as B has loaded it, 0 while unknown
    static int earsWidth() {
        Cosmetic ears = handler.getEquippedCosmetic(Cosmetic.CosmeticType.EARS, A);
        if (ears == null) return 0;
        return ((class_1043) client.getTextureManager().getTexture(ears.getTextureIdentifier().toIdentifier())).method_4525().method_4307();
    }

    /**
     * Stores on the server an EARS cosmetic for A whose single frame is a blank PNG, width pixels
     * wide and a quarter as high; for example, 28 gives 28 by 7.
     */
    static void equipEars(int width) throws Exception {
        BufferedImage image = new BufferedImage(width, width / 4, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "PNG", png);
        // The JSON follows the shape of a custom texture provider: one animated texture with one
        // frame of PNG data and a delay of 100.
        ObjectNode ears = CapesServer.JSON.createObjectNode().put("cosmeticType", "EARS");
        ObjectNode provider = ears.putObject("textureProvider").put("type", "CUSTOM_TEXTURE_PROVIDER");
        provider.putObject("animatedTexture").putArray("frames").addObject().put("data", png.toByteArray()).put("delay", 100);
        server.getStore().setEquipped(A, "EARS", ears);
    }
}
