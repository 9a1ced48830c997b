/*
 * Keeps one WebSocket connection to the cosmetics server alive and sends client-to-server packets
 * over it as MessagePack bytes. start builds and starts a Jetty client, then a daemon thread runs
 * connectLoop, which reconnects whenever the session is missing or closed and waits five seconds
 * between passes; stop undoes all of this. The session field is shared: connectLoop and onOpen set
 * it, onError and onClose clear it, and sendC2SPacket checks it through isConnected before every
 * write. Incoming binary messages are decoded to S2CPacket and handed to the game client's
 * execute. Each new connection resets player data and then requests the authentication server id
 * and the builtin cosmetics.
 */
package com.jallenex.bettercapes.websocket;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.BuiltinCosmeticHandler;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.screen.FeedbackScreen;
import com.jallenex.bettercapes.websocket.packet.c2s.C2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.IsPremiumC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.PingC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestBuiltinCosmeticsC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestGifsC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestPaymentAccessTokenC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.SendFeedbackC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.SetCosmeticC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.authentication.AuthenticationResultC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.authentication.RequestAuthenticationServerIdC2SPacket;
import com.jallenex.bettercapes.websocket.packet.s2c.S2CPacket;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketOpen;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class ConnectionHandler {
    /**
     * Single shared handler; getInstance returns this same object.
     */
    public static final ConnectionHandler INSTANCE = new ConnectionHandler();

    /**
     * The server address can be overridden with the system property bettercapes.server and is read
     * once, when the class loads.
     */
    private static final URI SERVER_URI = URI.create(System.getProperty("bettercapes.server", "wss://capes-server.example/minecraft/capes"));
    /**
     * Wait between passes of connectLoop, applied after successful passes as well as failed ones.
     */
    private static final long RETRY_DELAY_MS = 5000L;

    /**
     * Set when a cosmetic upload fails; the next onOpen shows a reconnected toast and clears it.
     */
    public boolean updateReconnect = false;
    private WebSocketClient client;
    /**
     * Volatile because the connect thread and the socket callbacks write it while other threads
     * read it when sending.
     */
    private volatile Session session;
    private volatile boolean running = false;
    private volatile Thread connectThread;

    /**
     * A null type sends nothing, while a null cosmetic is passed on into the packet unchanged.
     */
    public void updatePlayerCosmetic(Cosmetic.CosmeticType cosmeticType, Cosmetic cosmetic, boolean changedByThisInstance) {
        if (cosmeticType != null) {
            sendC2SPacket(new SetCosmeticC2SPacket(cosmeticType, cosmetic, changedByThisInstance));
        }
    }

    public void sendC2SPacket(C2SPacket c2SPacket) {
        if (c2SPacket == null) return;
        // An outdated client may only send these packets
        if (BetterCapes.isOutdated() && !(c2SPacket instanceof SendFeedbackC2SPacket) && !(c2SPacket instanceof AuthenticationResultC2SPacket) && !(c2SPacket instanceof RequestAuthenticationServerIdC2SPacket) && !(c2SPacket instanceof RequestPaymentAccessTokenC2SPacket) && !(c2SPacket instanceof RequestGifsC2SPacket) && !(c2SPacket instanceof IsPremiumC2SPacket) && !(c2SPacket instanceof PingC2SPacket)) {
            // Blocked packets are dropped silently, without calling onSendFailed.
            return;
        }
        // Each packet type decides through onSendFailed how a failure is reported to the user.
        if (!this.isConnected()) {
            c2SPacket.onSendFailed(this, "No connection to Better Capes server!");
            return;
        }
        final byte[] data;
        try {
            data = BetterCapes.getMessagePackMapper().writeValueAsBytes(c2SPacket);
        } catch (Exception e) {
            c2SPacket.onSendFailed(this, "Failed to Serialize Packet!");
            return;
        }
        // Matches the maximum binary message size set on the client in start, so a packet of
        // exactly 20,000,000 bytes still goes out.
        if (data.length > 20_000_000) {
            c2SPacket.onSendFailed(this, "Packet too large!");
            return;
        }
        // The write is asynchronous and the NOOP callback means its outcome is not reported back
        // to the packet.
        this.session.sendBinary(ByteBuffer.wrap(data), Callback.NOOP);
    }

    public void start() {
        // A second call while running does nothing; running is set before the thread starts so the
        // loop's first check passes.
        if (this.running) return;
        this.running = true;
        this.client = new WebSocketClient();
        // Jetty closes a session that stays idle for five minutes, and connectLoop then opens a
        // new one.
        this.client.setIdleTimeout(Duration.ofMinutes(5));
        this.client.setMaxBinaryMessageSize(20_000_000L);
        try {
            this.client.start();
        } catch (Exception e) {
            // Wrapped as unchecked so callers need no throws clause.
            throw new RuntimeException("Failed to start WebSocket client", e);
        }
        this.connectThread = new Thread(this::connectLoop, "BetterCapes-WebSocket-Connection-Thread");
        // Daemon, so this thread does not keep the JVM alive on exit.
        this.connectThread.setDaemon(true);
        this.connectThread.start();
    }

    public void stop() {
        // Cleared first so a connect failure that happens during shutdown makes the loop break
        // instead of retrying.
        this.running = false;
        if (this.session != null && this.session.isOpen()) {
            this.session.close();
        }
        this.session = null;
        if (this.connectThread != null) {
            // Wakes the thread from its sleep; the InterruptedException branch in connectLoop then
            // leaves the loop.
            this.connectThread.interrupt();
            this.connectThread = null;
        }
        if (this.client != null) {
            try {
                this.client.stop();
            } catch (Exception e) {
                BetterCapes.getLogger().error("Failed to stop Better Capes WebSocket client", e);
            }
            this.client = null;
        }
    }

    public static ConnectionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * A session the server has closed reads as not connected even before onClose clears the field.
     */
    public boolean isConnected() {
        return this.session != null && this.session.isOpen();
    }

    /**
     * Never reset, so only the first failed connect is logged, even across later outages.
     */
    private boolean loggedConnectionFail = false;
    private void connectLoop() {
        while (this.running) {
            try {
                // While the session is open, a pass only sleeps.
                if (this.client != null && (this.session == null || !this.session.isOpen())) {
                    // A new socket for each attempt; its callbacks write this handler's session
                    // through the outer-instance reference.
                    ClientSocket socket = new ClientSocket();
                    ClientUpgradeRequest req = new ClientUpgradeRequest();
                    String modVersion = "1.6.2";
                    req.setHeader("X-BetterCapes-Version", modVersion);
                    // Blocks for up to five minutes; a timeout or a failed handshake throws into
                    // the catch below.
                    this.session = this.client.connect(socket, SERVER_URI, req).get(5, TimeUnit.MINUTES);
                    BetterCapes.getLogger().info("Connected to Better Capes server!");
                }
            } catch (Exception ignored) {
                // A failure caused by stop clearing running ends the loop quietly.
                if (!this.running) {
                    break;
                }
                if (!this.loggedConnectionFail) {
                    this.loggedConnectionFail = true;
                    BetterCapes.getLogger().error("Failed to connect to Better Capes server!");
                }
            }
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before leaving the loop.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    @WebSocket
    public class ClientSocket {
        @OnWebSocketOpen
        public void onOpen(Session sess) {
            // Must be set before the two sends below, because sendC2SPacket refuses to send while
            // isConnected is false.
            ConnectionHandler.this.session = sess;
            if (ConnectionHandler.this.updateReconnect) {
                BetterCapes.showInfoToast("Reconnected to Better Capes server!", null);
                ConnectionHandler.this.updateReconnect = false;
            }

            // Player data is cleared on every new connection before anything is requested again.
            PlayerDataHandler.getInstance().resetData();
            ConnectionHandler.this.sendC2SPacket(new RequestAuthenticationServerIdC2SPacket());
            // Sends the hash of the locally held builtin cosmetics along with the request.
            ConnectionHandler.this.sendC2SPacket(new RequestBuiltinCosmeticsC2SPacket(BuiltinCosmeticHandler.getInstance().getCosmeticsHash()));
        }

        @OnWebSocketMessage
        public void onWebSocketByte(InputStream stream) {
            final byte[] data;
            try {
                // The whole message is read into memory; the client caps binary messages at
                // 20,000,000 bytes.
                data = stream.readAllBytes();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            final S2CPacket s2CPacket;
            try {
                s2CPacket = BetterCapes.getMessagePackMapper().readValue(data, S2CPacket.class);
            } catch (Exception e) {
                throw new RuntimeException("Failed to deserialize S2C packet", e);
            }
            if (s2CPacket == null) return;
            // handleResponse is run through the game client's execute rather than on the socket
            // thread.
            BetterCapes.getClient().execute(s2CPacket::handleResponse);
        }

        @OnWebSocketError
        public void onError(Throwable cause) {
            BetterCapes.getLogger().error("Better Capes connection error: {}", cause.getMessage());
            // Closes and clears the session so that isConnected turns false and connectLoop
            // reconnects on its next pass.
            if (ConnectionHandler.this.session != null && ConnectionHandler.this.session.isOpen()) {
                ConnectionHandler.this.session.close();
            }
            ConnectionHandler.this.session = null;
        }

        @OnWebSocketClose
        public void onClose(int statusCode, String reason) {
            BetterCapes.getLogger().info("Lost connection to Better Capes server: {} / {}", statusCode, reason);
            // The toast is shown only while the feedback screen is open.
            if (BetterCapes.getCurrentScreen() instanceof FeedbackScreen) {
                BetterCapes.showInfoToast("Lost connection to Better Capes server!", "You will not be able to send your feedback :/");
            }
            // Clearing the field lets connectLoop see the session as gone and reconnect.
            ConnectionHandler.this.session = null;
        }
    }
}
