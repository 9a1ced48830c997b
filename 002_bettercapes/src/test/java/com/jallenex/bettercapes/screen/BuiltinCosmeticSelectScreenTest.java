/*
 * Tests the built-in cosmetic menu against the test server, logged in as ALEX. One test drags the
 * preview, equips cape 1, toggles the elytra, pages to a premium cape that opens PremiumScreen,
 * then equips and removes ears. A second checks how page counts follow the catalogue size and the
 * premium setting. A third opens a second WebSocket that authenticates as ALEX by the same
 * three-step exchange, sets cape 5, and expects the client to adopt it with a toast. The helpers
 * read the equipped state from the local config and from the server.
 */
package com.jallenex.bettercapes.screen;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.TestGame;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.config.ConfigKeys;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.BuiltinTextureProvider;
import com.jallenex.bettercapes.data.cosmetic.textureprovider.NoneTextureProvider;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerWidget;
import com.jallenex.bettercapes.websocket.packet.c2s.C2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.SetCosmeticC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.authentication.AuthenticationResultC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.authentication.RequestAuthenticationServerIdC2SPacket;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Browsing and equipping built-in capes and ears, the paging it rests on, and a change made on another instance
class BuiltinCosmeticSelectScreenTest extends Screens {
    /**
     * Gives -1 when nothing is equipped or the provider is not built-in, which keeps it apart from
     * the real id 0 the ears use.
     */
    static int equippedBuiltinId(Cosmetic.CosmeticType type) {
        Cosmetic equipped = ConfigHandler.getInstance().getEquipped(type);
        return equipped != null && equipped.textureProvider instanceof BuiltinTextureProvider builtin ? builtin.id : -1;
    }

    static String serverEquipped(Cosmetic.CosmeticType type) {
        // path() gives a missing node instead of null, so the contains checks simply fail until
        // the server holds the entry.
        return server.getEquipped(ALEX).path(type.name()).toString();
    }

    @Test
    void browseAndEquipBuiltinCapesAndEars() throws Exception {
        BuiltinCosmeticSelectScreen menu = openMenu();
        // Cleared so the later toast checks only see toasts raised by this test.
        client.getToastManager().clear();

        // the preview turns while it is dragged
        CosmeticDisplayPlayerWidget preview = (CosmeticDisplayPlayerWidget) Main.widgets(menu).stream()
                .filter(widget -> widget instanceof CosmeticDisplayPlayerWidget && widget.isShown()).findFirst().orElseThrow();
        // The preview's centre; the drag below moves 30 pixels right from it.
        int x = preview.method_46426() + preview.method_25368() / 2;
        int y = preview.method_46427() + preview.method_25364() / 2;
        dragTo(client, x, y, x + 30, y);
        assertNotEquals(0.0, preview.getRotation());

        // page 1: the custom slot, then the first built-in capes
        clickNth(client, "Select Cape!", 1);
        // Waits for the server's confirmation toast before checking the local and server state.
        TestGame.tickUntil(client, () -> hasToast(client, "Successfully updated Cape!"), "the server's result");
        assertEquals(1, equippedBuiltinId(Cosmetic.CosmeticType.CAPE));
        assertTrue(serverEquipped(Cosmetic.CosmeticType.CAPE).contains("\"id\":1"), serverEquipped(Cosmetic.CosmeticType.CAPE));

        click(client, "Toggle Elytra");
        assertTrue(menu.showElytra);

        // page 3 starts with the first animated (premium) cape: not premium, so the premium screen opens instead
        click(client, "Next Page");
        click(client, "Next Page");
        // Page is zero-based: two clicks from 0 reach index 2, the third page.
        assertEquals(2, menu.page);
        clickNth(client, "Select Cape!", 0);
        assertNotNull(waitForScreen(client, PremiumScreen.class));
        // Being sent to the premium screen leaves cape 1 equipped.
        assertEquals(1, equippedBuiltinId(Cosmetic.CosmeticType.CAPE));

        // ears: page down, select, then remove
        menu = openMenu();
        click(client, "Page Down");
        assertEquals(Cosmetic.CosmeticType.EARS, menu.cosmeticType);
        // The chosen type is also written to the config, not only held by the screen.
        assertEquals(Cosmetic.CosmeticType.EARS, ConfigHandler.getInstance().get(ConfigKeys.COSMETIC_TYPE_IN_MENU));
        click(client, "Select Ears!");
        TestGame.tickUntil(client, () -> serverEquipped(Cosmetic.CosmeticType.EARS).contains("BUILTIN"), "the ears on the server");
        // Id 0 is the only ears cosmetic in the catalogue.
        assertEquals(0, equippedBuiltinId(Cosmetic.CosmeticType.EARS));
        click(client, "Remove Cosmetic");
        TestGame.tickUntil(client, () -> serverEquipped(Cosmetic.CosmeticType.EARS).contains("NONE"), "the removal on the server");
        // Removal stores a NONE provider rather than clearing the entry, so getEquipped still
        // returns a cosmetic.
        assertInstanceOf(NoneTextureProvider.class, ConfigHandler.getInstance().getEquipped(Cosmetic.CosmeticType.EARS).textureProvider);
        assertTrue(hasToast(client, "Successfully updated Ears!"));
    }

    @Test
    void pagesFollowTheCatalogueAndThePremiumSetting() throws Exception {
        BuiltinCosmeticSelectScreen menu = openMenu();
        // 13 capes and the custom slot, four a page
        assertEquals(3, menu.maxPages);
        // Five clicks run past the end to show the page is clamped.
        for (int i = 0; i < 5; i++) click(client, "Next Page");
        assertEquals(3, menu.page, "the last page stays the last");
        // The label is one-based, so index 3 shows as 4/4.
        assertTrue(Main.drawnText(client).contains("213,15: page: 4/4"), Main.drawnText(client).toString());

        // without the 6 animated capes: 8 slots, and the page moves back onto the last one
        menu.setShowPremiumCapes(false);
        // 7 capes plus the custom slot make 8 slots, two pages, so maxPages is 1, and page 3 is
        // pulled back to 1.
        assertEquals(1, menu.maxPages);
        assertEquals(1, menu.page);
        // The test takes any "#" in the drawn text as a premium cape being listed.
        assertFalse(Main.drawnText(client).toString().contains("#"), "no premium cape is listed");
        menu.setShowPremiumCapes(true);

        click(client, "Page Down");
        // One ears cosmetic plus the custom slot is 2 slots, a single page with index 0.
        assertEquals(0, menu.maxPages, "one ears cosmetic and the custom slot fit one page");
    }

    @Test
    void aChangeOnAnotherInstanceIsTakenOver() throws Exception {
        ObjectMapper mapper = BetterCapes.getMessagePackMapper();
        BlockingQueue<JsonNode> received = new LinkedBlockingQueue<>();
        // Sends the version header on the handshake, as the client does.
        WebSocket other = HttpClient.newHttpClient().newWebSocketBuilder()
                .header("X-BetterCapes-Version", "1.6.2")
                .buildAsync(URI.create(server.getWebSocketUrl()), new WebSocket.Listener() {
                    // Collects a message's fragments until the last one arrives.
                    final ByteArrayOutputStream message = new ByteArrayOutputStream();

                    @Override
                    public CompletionStage<?> onBinary(WebSocket webSocket, ByteBuffer data, boolean last) {
                        // Copies the frame's remaining bytes; a message may come in several
                        // frames.
                        byte[] bytes = new byte[data.remaining()];
                        data.get(bytes);
                        message.writeBytes(bytes);
                        if (last) {
                            try {
                                // Each complete message is decoded from MessagePack into a tree
                                // and queued for await.
                                received.add(mapper.readTree(message.toByteArray()));
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                            message.reset();
                        }
                        // Asks for the next frame; without this request the listener receives
                        // nothing more.
                        webSocket.request(1);
                        return null;
                    }
                }).get(10, TimeUnit.SECONDS);
        try {
            // the second instance authenticates as the client does: server id, session join, result
            send(other, new RequestAuthenticationServerIdC2SPacket());
            String serverId = await(received, "AUTHENTICATION_SERVER_ID_S2C_PACKET").path("authenticationServerId").asText();
            // Records the join with the client's session service under ALEX and the server id,
            // which the result packet then refers to.
            client.services().sessionService().joinServer(ALEX, "token", serverId);
            send(other, new AuthenticationResultC2SPacket(true, serverId));
            assertTrue(await(received, "AUTHENTICATION_RESULT_S2C_PACKET").path("success").asBoolean());

            client.getToastManager().clear();
            send(other, new SetCosmeticC2SPacket(Cosmetic.CosmeticType.CAPE,
                    new Cosmetic(Cosmetic.CosmeticType.CAPE, new BuiltinTextureProvider(Cosmetic.CosmeticType.CAPE, 5)), true));
            // The server pushes the change to the running client, which the test waits for in its
            // config.
            TestGame.tickUntil(client, () -> equippedBuiltinId(Cosmetic.CosmeticType.CAPE) == 5, "the change from the other instance");
            assertTrue(hasToast(client, "Your Cape Was Changed On Another Instance!"));
        } finally {
            // Closes the second connection abruptly, in finally, even when an assertion fails.
            other.abort();
        }
    }

    static void send(WebSocket socket, C2SPacket packet) throws Exception {
        // Serialised to MessagePack and sent as one final frame, waiting up to 10 seconds for the
        // send.
        socket.sendBinary(ByteBuffer.wrap(BetterCapes.getMessagePackMapper().writeValueAsBytes(packet)), true).get(10, TimeUnit.SECONDS);
    }

    /**
     * Polls in 100 ms steps for up to 10 seconds; packets of other types are dropped while
     * waiting, and a timeout raises an AssertionError that names the type.
     */
    static JsonNode await(BlockingQueue<JsonNode> received, String type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            JsonNode packet = received.poll(100, TimeUnit.MILLISECONDS);
            if (packet != null && type.equals(packet.path("type").asText())) return packet;
        }
        throw new AssertionError("no " + type);
    }
}
