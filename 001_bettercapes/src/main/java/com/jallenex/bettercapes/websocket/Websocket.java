/*
 * Keeps a single client WebSocket connection to the cape server and sends packets over it. start
 * schedules a background task that opens a new Tyrus connection whenever no open session exists.
 * WebSocketEndpoint then sets or clears the session through setSession as the connection opens and
 * closes. Outgoing packets are hybrid-encrypted and sent as one binary message. When there is no
 * connection, feedback and cape uploads are dropped with a toast, and updateReconnect is raised so
 * the endpoint announces the next successful open.
 */
package com.jallenex.bettercapes.websocket;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.encryption.EncryptionHandler;
import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.screen.FeedbackScreen;
import com.jallenex.bettercapes.websocket.packet.c2s.C2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.websocket.Session;

import org.glassfish.tyrus.client.ClientManager;

public class Websocket {

    /**
     * Eagerly created singleton shared by the endpoint callbacks and the rest of the mod.
     */
    private static final Websocket websocket = new Websocket();

    public static Websocket getInstance() {
        return websocket;
    }

    private static final String SERVER_HOSTNAME = "capes-server.example";
    private static final int SERVER_PORT = 8026;
    private static final String SERVER_CONTEXT_PATH = "/websocket";
    public static final String SERVER_ADDRESS = "ws://" + SERVER_HOSTNAME + ":" + SERVER_PORT + SERVER_CONTEXT_PATH;
    /**
     * The endpoint address used for connecting is SERVER_ADDRESS with a trailing slash.
     */
    private static final String SERVER_ENDPOINT_ADDRESS = SERVER_ADDRESS + "/";

    public boolean updateReconnect = false;

    /**
     * The session and endpoint are written by the scheduler thread and the WebSocket callbacks and
     * read from other threads, so they are volatile to keep those writes visible.
     */
    private volatile Session session;

    private volatile WebSocketEndpoint webSocketEndpoint;

    public void setSession(Session session) {
        this.session = session;
    }

    public void sendC2SPacket(C2SPacket c2SPacket) {
        if (c2SPacket == null) {
            return;
        }

        // Without a connection the packet is not queued. It is simply lost after the user is told.
        if (!connected()) {
            showNoConnectionMessage(c2SPacket);

            return;
        }

        final byte[] data = EncryptionHandler.getInstance().hybridEncrypt(c2SPacket);

        // Packets whose encrypted form is over 150,000,000 bytes are dropped without any message.
        if (data.length > 150_000_000) {
            return;
        }

        final ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        try {
            session.getBasicRemote().sendBinary(byteBuffer);
        } catch (IOException e) {
            // Send failures are rethrown unchecked to the caller and do not trigger a reconnect
            // here. Only the retry task's isOpen check does that.
            throw new RuntimeException(e);
        }
    }

    /**
     * Only feedback and cape-upload packets produce a toast and set updateReconnect. Any other
     * packet type falls through the switch silently. For feedback, FeedbackScreen.setSendingFalse
     * is also called.
     */
    public static void showNoConnectionMessage(C2SPacket c2SPacket) {
        switch (c2SPacket.type) {
            case SEND_FEEDBACK_C2S_PACKET -> {
                BetterCapes.showInfoToast("Failed to send feedback!", "No connection to Better Capes server!");
                Websocket.getInstance().updateReconnect = true;
                FeedbackScreen.setSendingFalse();
            }
            case SET_CAPE_C2S_PACKET -> {
                BetterCapes.showInfoToast("Failed to upload cape!", "No connection to Better Capes server!");
                Websocket.getInstance().updateReconnect = true;
            }
        }
    }

    /**
     * Does nothing before a connection attempt has created an endpoint or after a failed attempt
     * has cleared it. A connection that was set up and then lost still reaches sendC2SPacket,
     * which shows the no-connection toast.
     */
    public void updatePlayerCapeData(PlayerData playerData, boolean changedByOtherInstance) {
        if (playerData == null || webSocketEndpoint == null) {
            return;
        }

        sendC2SPacket(SetCapeC2SPacket.toC2SPacket(playerData, changedByOtherInstance));
    }

    /**
     * Both the endpoint and the session must be present. Because the endpoint is assigned before
     * connectToServer, a connection that is still in progress reads as not connected until a
     * session exists.
     */
    public boolean connected() {
        if (webSocketEndpoint == null) {
            return false;
        }

        return session != null;
    }

    // Tries to (re)connect every two seconds while no open session exists.
    public void start() {
        Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(() -> {
            // Catches both a session that was never made and one that was closed without onClose
            // clearing it.
            if (session == null || !session.isOpen()) {
                ClientManager client = null;

                webSocketEndpoint = new WebSocketEndpoint();
                try {
                    client = ClientManager.createClient();
                    // Lets the client accept incoming messages of up to 100,000,000 bytes.
                    client.getProperties().put("org.glassfish.tyrus.incomingBufferSize", 100_000_000);

                    session = client.connectToServer(webSocketEndpoint,
                            URI.create(SERVER_ENDPOINT_ADDRESS));
                } catch (Exception e) {
                    // On any connect failure the endpoint, session and client are all torn down,
                    // so connected() stays false and the next run starts from nothing. An
                    // IOException while closing is ignored.
                    try {
                        webSocketEndpoint = null;

                        if (session != null) {
                            session.close();
                        }
                        if (client != null) {
                            client.shutdown();
                        }

                        session = null;
                    } catch (IOException ignored) {
                    }
                }
            }
        }, 0, 2, TimeUnit.SECONDS);
    }

}
