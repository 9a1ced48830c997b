/*
 * Keeps the client connected to the cape server and gives the rest of the mod one entry point for
 * sending requests. start schedules a check every two seconds that opens a new connection whenever
 * none is open, replacing the WebSocketEndpoint each time. addRequest and updatePlayerCapeData
 * route requests to whichever endpoint is current. The shared updateReconnect flag links send
 * failures here to the reconnect toast shown by the endpoint.
 */
package com.jallenex.bettercapes.websocket;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.screen.FeedbackScreen;
import com.jallenex.bettercapes.websocket.request.Request;
import com.jallenex.bettercapes.websocket.request.setcape.RequestSetCape;

import java.net.URI;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.websocket.Session;

import org.glassfish.tyrus.client.ClientManager;

public class Websocket {

    private static final Websocket websocket = new Websocket();
    private static final String SERVER_HOSTNAME = "capeserver.example";
    private static final int SERVER_PORT = 8024;
    private static final String SERVER_CONTEXT_PATH = "/websocket";
    /**
     * SERVER_ADDRESS is public, but the connection itself uses SERVER_ENDPOINT_ADDRESS, which is
     * the same string with a trailing slash.
     */
    public static final String SERVER_ADDRESS = "ws://" + SERVER_HOSTNAME + ":" + SERVER_PORT + SERVER_CONTEXT_PATH;
    private static final String SERVER_ENDPOINT_ADDRESS = SERVER_ADDRESS + "/";

    /**
     * Both fields are written by the scheduler thread and read from other threads, hence volatile.
     * session is the value returned by connectToServer, and it decides whether a reconnect is
     * attempted.
     */
    private volatile Session session;
    private volatile WebSocketEndpoint webSocketEndpoint;

    public static Websocket getInstance() {
        return websocket;
    }

    /**
     * Public so WebSocketEndpoint can clear it in onOpen. It is set whenever a feedback or cape
     * request fails for lack of a connection.
     */
    public boolean updateReconnect = false;

    public void addRequest(Request request) {
        if (request == null) return;
        // Before the first connection attempt there is no endpoint, so the failure message is
        // shown here instead of in sendRequest.
        if (webSocketEndpoint == null) {
            showNoConnectionMessage(request);
            return;
        }
        webSocketEndpoint.sendRequest(request);
    }

    public static void showNoConnectionMessage(Request request) {
        // Only feedback and cape-upload requests produce a toast; any other type, including the
        // handshake, fails silently.
        switch (request.type) {
            case REQUEST_FEEDBACK -> {
                BetterCapes.showInfoToast("Failed to send feedback!", "No connection to Better Capes server!");
                Websocket.getInstance().updateReconnect = true;
                FeedbackScreen.setSendingFalse();
            }
            case REQUEST_SET_CAPE -> {
                BetterCapes.showInfoToast("Failed to upload cape!", "No connection to Better Capes server!");
                Websocket.getInstance().updateReconnect = true;
            }
        }
    }

    public void updatePlayerCapeData(PlayerData playerData, boolean changedByOtherInstance) {
        // Unlike addRequest, this returns without a toast when no endpoint exists, so a cape
        // change made before the first attempt is never sent.
        if (playerData == null || webSocketEndpoint == null) {
            return;
        }

        addRequest(RequestSetCape.toRequest(playerData, changedByOtherInstance));
    }

    public boolean connected() {
        if (webSocketEndpoint == null) return false;
        return webSocketEndpoint.connected();
    }

    // tries reconnecting to Websocket if the connection is lost/not established
    public void start() {
        // Runs immediately and then every two seconds, on a new single-thread executor for each
        // call to start.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            if (session == null || !session.isOpen()) {
                // The endpoint is replaced before connecting. While the attempt runs, connected()
                // reports false and requests reach an endpoint with no session.
                webSocketEndpoint = new WebSocketEndpoint();
                try {
                    ClientManager client = ClientManager.createClient();
                    // Raises the incoming buffer limit to 100,000,000 bytes on each new client.
                    client.getProperties().put("org.glassfish.tyrus.incomingBufferSize", 100000000);
                    session = client.connectToServer(webSocketEndpoint, URI.create(SERVER_ENDPOINT_ADDRESS));
                } catch (Exception e) {
                    // If connecting throws, the endpoint stays in place with no session, so
                    // requests show the no-connection toast until a later tick succeeds. For
                    // example, with the server down, a new empty endpoint is created every two
                    // seconds.
                    webSocketEndpoint.removeSession();
                }
            }
        }, 0, 2, TimeUnit.SECONDS);
    }
}
