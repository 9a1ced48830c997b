// Part of the stand-in (small working replacement) for the Better Capes server: start-up, Jetty and the test API.
package com.jallenex.bettercapes.capesserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;
import org.msgpack.jackson.dataformat.MessagePackFactory;

/**
 * Serves ws://localhost:PORT/minecraft/capes (protocol-002) and the HTTP routes of {@link HttpRoutes} on one port,
 * bound to localhost only. Start it with {@code --port 8025 --data run/capes-server}, or in-process with
 * {@link #start(int, Path)}.
 */
public class CapesServer {
    public static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());
    public static final ObjectMapper JSON = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    private final Path dataDir;
    private final CapesStore store;
    private final Catalogue catalogue;
    private final GifLibrary gifs;
    private final List<CapesConnection> connections = new CopyOnWriteArrayList<>();
    private Server jetty;
    private ScheduledExecutorService pinger;
    private int port;

    private CapesServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath();
        this.store = new CapesStore(this.dataDir);
        this.catalogue = new Catalogue(this.dataDir);
        this.gifs = new GifLibrary(this.dataDir);
    }

    public static void main(String[] args) throws Exception {
        int port = 8025;
        Path dataDir = Path.of("run", "capes-server");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--data" -> dataDir = Path.of(args[++i]);
                default -> {
                    System.err.println("Usage: CapesServer [--port 8025] [--data run/capes-server]");
                    System.exit(2);
                }
            }
        }
        CapesServer server = start(port, dataDir);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.jetty.join();
    }

    /** starts the server on localhost; port 0 picks a free port */
    public static CapesServer start(int port, Path dataDir) throws Exception {
        CapesServer server = new CapesServer(dataDir);
        server.run(port);
        return server;
    }

    private void run(int requestedPort) throws Exception {
        catalogue.seedIfMissing();
        gifs.seedIfMissing();
        catalogue.getCosmeticsHash();
        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("localhost");
        connector.setPort(requestedPort);
        jetty.addConnector(connector);
        ContextHandler context = new ContextHandler("/");
        WebSocketUpgradeHandler webSocket = WebSocketUpgradeHandler.from(jetty, context, container -> {
            container.setMaxBinaryMessageSize(21_000_000L);
            container.setIdleTimeout(Duration.ofMinutes(6));
            container.addMapping("/minecraft/capes", (request, response, callback) -> new CapesConnection(this, request.getHeaders().get("X-BetterCapes-Version")));
        });
        webSocket.setHandler(new HttpRoutes(this));
        context.setHandler(webSocket);
        jetty.setHandler(context);
        jetty.start();
        port = connector.getLocalPort();
        pinger = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "capes-server-ping");
            thread.setDaemon(true);
            return thread;
        });
        pinger.scheduleAtFixedRate(() -> connections.forEach(CapesConnection::sendPing), 45, 45, TimeUnit.SECONDS);
        log("Better Capes server stand-in listening on " + getWebSocketUrl() + " (http base " + getHttpBase() + "), data folder " + dataDir);
    }

    public void stop() {
        if (jetty == null) return;
        try {
            pinger.shutdownNow();
            jetty.stop();
        } catch (Exception e) {
            log("failed to stop: " + e);
        }
        jetty = null;
        log("stopped");
    }

    public int getPort() {
        return port;
    }

    public String getHttpBase() {
        return "http://localhost:" + port;
    }

    public String getWebSocketUrl() {
        return "ws://localhost:" + port + "/minecraft/capes";
    }

    public Path getDataDir() {
        return dataDir;
    }

    public CapesStore getStore() {
        return store;
    }

    public Catalogue getCatalogue() {
        return catalogue;
    }

    public GifLibrary getGifs() {
        return gifs;
    }

    // Connections

    void addConnection(CapesConnection connection) {
        connections.add(connection);
    }

    void removeConnection(CapesConnection connection) {
        connections.remove(connection);
    }

    /** the open connections, oldest first */
    public List<CapesConnection> getConnections() {
        return List.copyOf(connections);
    }

    public List<CapesConnection> getConnectionsOf(UUID player) {
        List<CapesConnection> result = new ArrayList<>();
        for (CapesConnection connection : connections) {
            if (player.equals(connection.getPlayer())) result.add(connection);
        }
        return result;
    }

    /** a player's data as sent in PLAYER_DATA: premium cosmetics are left out while the player is not premium */
    Map<String, Object> playerData(UUID player) {
        ObjectNode equipped = store.getEquipped(player);
        if (!store.isPremium(player)) {
            equipped.properties().removeIf(entry -> catalogue.isPremium(entry.getValue()));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", player.toString());
        data.put("equipped", equipped);
        return data;
    }

    // Test API (billing stand-in and inspection)

    public boolean isPremium(UUID player) {
        return store.isPremium(player);
    }

    /**
     * Sets or ends a player's premium and tells the player's connections (IS_PREMIUM). When premium ends, premium
     * cosmetics are unequipped on the server and the connections get UPDATE_CLIENT_COSMETIC(null, changedByServer).
     */
    public void setPremium(UUID player, boolean premium) {
        if (!store.setPremium(player, premium)) return;
        if (!premium) {
            ObjectNode equipped = store.getEquipped(player);
            for (String cosmeticType : Catalogue.TYPES) {
                if (equipped.has(cosmeticType) && catalogue.isPremium(equipped.get(cosmeticType))) {
                    store.setEquipped(player, cosmeticType, null);
                    for (CapesConnection connection : getConnectionsOf(player)) {
                        connection.send(CapesConnection.packet("UPDATE_CLIENT_COSMETIC_S2C_PACKET", "cosmeticType", cosmeticType, "cosmetic", null, "changedByServer", true));
                    }
                }
            }
        }
        for (CapesConnection connection : getConnectionsOf(player)) {
            connection.send(CapesConnection.packet("IS_PREMIUM_S2C_PACKET", "isPremium", premium, "newPurchase", false));
        }
    }

    /**
     * A purchase: makes the player premium and sends IS_PREMIUM(isPremium=true, newPurchase=true), which opens
     * PurchaseConfirmationScreen, to every connection of the player. Returns how many connections got it; with none,
     * the notice waits for the player's next IS_PREMIUM request.
     */
    public int sendPurchaseNotice(UUID player) {
        store.setPremium(player, true);
        List<CapesConnection> targets = getConnectionsOf(player);
        store.setPendingPurchaseNotice(player, targets.isEmpty());
        for (CapesConnection connection : targets) {
            connection.send(CapesConnection.packet("IS_PREMIUM_S2C_PACKET", "isPremium", true, "newPurchase", true));
        }
        return targets.size();
    }

    /** the players that open connections are bound to */
    public List<UUID> getBoundPlayers() {
        List<UUID> players = new ArrayList<>();
        for (CapesConnection connection : connections) {
            if (connection.getPlayer() != null && !players.contains(connection.getPlayer())) players.add(connection.getPlayer());
        }
        return players;
    }

    /** the stored cosmetics of a player (keys CAPE / EARS, values in wire form) */
    public ObjectNode getEquipped(UUID player) {
        return store.getEquipped(player);
    }

    /** stored feedback, oldest first: id, time, uuid, clientVersion, feedback, log */
    public List<Map<String, Object>> getFeedback() {
        return store.getFeedback();
    }

    /** stored crash reports, oldest first: id, time, uuid, clientVersion, cause, stackTrace */
    public List<Map<String, Object>> getCrashReports() {
        return store.getCrashReports();
    }

    /** stored connection-state telemetry, oldest first */
    public List<Map<String, Object>> getConnectionStates() {
        return store.getConnectionStates();
    }

    public String getCosmeticsHash() {
        return catalogue.getCosmeticsHash();
    }

    static void log(String message) {
        System.out.println("[capes-server] " + message);
    }
}
