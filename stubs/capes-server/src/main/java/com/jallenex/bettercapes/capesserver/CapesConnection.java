// Part of the stand-in (small working replacement) for the Better Capes server: one client's WebSocket connection.
package com.jallenex.bettercapes.capesserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;

/**
 * Reads one MessagePack map per binary message and answers it (protocol-002 §7). Packets of one connection are
 * handled one after the other, in arrival order.
 */
public class CapesConnection implements Session.Listener.AutoDemanding {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final long SERVER_ID_LIFETIME_MS = 120_000L;
    private static final int MAX_MESSAGE_SIZE = 20_000_000;
    private static final int MAX_PLAYER_DATA_SIZE = 19_000_000;

    private final CapesServer server;
    private final int id = NEXT_ID.getAndIncrement();
    private final String clientVersion;
    private final Set<UUID> subscriptions = ConcurrentHashMap.newKeySet();
    private volatile Session session;
    private volatile UUID player;
    private String pendingServerId;
    private long pendingServerIdTime;

    public CapesConnection(CapesServer server, String clientVersion) {
        this.server = server;
        this.clientVersion = clientVersion;
    }

    public int getId() {
        return id;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /** the player this connection authenticated as, or null */
    public UUID getPlayer() {
        return player;
    }

    public boolean isOpen() {
        Session s = session;
        return s != null && s.isOpen();
    }

    /** whether this connection asked for the given player's data */
    public boolean isSubscribedTo(UUID otherPlayer) {
        return subscriptions.contains(otherPlayer);
    }

    @Override
    public void onWebSocketOpen(Session session) {
        this.session = session;
        server.addConnection(this);
        CapesServer.log("connection #" + id + " opened from " + session.getRemoteSocketAddress() + " (client version " + clientVersion + ")");
    }

    @Override
    public void onWebSocketBinary(ByteBuffer payload, Callback callback) {
        byte[] data = new byte[payload.remaining()];
        payload.get(data);
        callback.succeed();
        try {
            handlePacket(CapesServer.MSGPACK.readTree(data));
        } catch (Exception e) {
            CapesServer.log("connection #" + id + ": failed to handle a packet: " + e);
        }
    }

    @Override
    public void onWebSocketText(String message) {
        CapesServer.log("connection #" + id + ": ignored a text message");
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
        server.removeConnection(this);
        CapesServer.log("connection #" + id + " closed: " + statusCode + " " + reason);
    }

    @Override
    public void onWebSocketError(Throwable cause) {
        CapesServer.log("connection #" + id + " error: " + cause);
    }

    public void sendPing() {
        Session s = session;
        if (s != null && s.isOpen()) s.sendPing(ByteBuffer.allocate(0), Callback.NOOP);
    }

    /** sends one packet as one binary message */
    public void send(Map<String, Object> packet) {
        Session s = session;
        if (s == null || !s.isOpen()) return;
        try {
            byte[] data = CapesServer.MSGPACK.writeValueAsBytes(packet);
            if (data.length > MAX_MESSAGE_SIZE) {
                CapesServer.log("connection #" + id + ": not sending " + packet.get("type") + ", " + data.length + " bytes is too large");
                return;
            }
            synchronized (this) {
                s.sendBinary(ByteBuffer.wrap(data), Callback.NOOP);
            }
        } catch (Exception e) {
            CapesServer.log("connection #" + id + ": failed to send " + packet.get("type") + ": " + e);
        }
    }

    public static Map<String, Object> packet(String type, Object... keysAndValues) {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("type", type);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            packet.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return packet;
    }

    private void handlePacket(JsonNode packet) {
        // type names are matched loosely: letters and digits only, upper case
        String type = packet.path("type").asText("").replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
        switch (type) {
            case "REQUESTAUTHENTICATIONSERVERIDC2SPACKET" -> onRequestAuthenticationServerId();
            case "AUTHENTICATIONRESULTC2SPACKET" -> onAuthenticationResult(packet);
            case "REQUESTBUILTINCOSMETICSC2SPACKET" -> onRequestBuiltinCosmetics(packet);
            case "SETCOSMETICC2SPACKET" -> onSetCosmetic(packet);
            case "REQUESTPLAYERDATAC2SPACKET" -> onRequestPlayerData(packet);
            case "REQUESTPLAYERBADGEDATAC2SPACKET" -> onRequestPlayerBadgeData(packet);
            case "ISPREMIUMC2SPACKET" -> onIsPremium();
            case "REQUESTPAYMENTACCESSTOKENC2SPACKET" -> onRequestPaymentAccessToken();
            case "REQUESTGIFSC2SPACKET" -> onRequestGifs(packet);
            case "SENDFEEDBACKC2SPACKET" -> onSendFeedback(packet);
            case "PINGC2SPACKET" -> send(packet("PONG_S2C_PACKET"));
            case "CONNECTIONSTATECHANGEC2SPACKET" -> server.getStore().saveConnectionState(player, clientVersion, packet);
            case "CRASHREPORTC2SPACKET" -> onCrashReport(packet);
            default -> CapesServer.log("connection #" + id + ": ignored unknown packet type '" + packet.path("type").asText() + "'");
        }
    }

    // §7.1 authentication through the session join

    private synchronized void onRequestAuthenticationServerId() {
        pendingServerId = server.getStore().newServerId();
        pendingServerIdTime = System.currentTimeMillis();
        send(packet("AUTHENTICATION_SERVER_ID_S2C_PACKET", "authenticationServerId", pendingServerId));
    }

    private synchronized void onAuthenticationResult(JsonNode packet) {
        String serverId = packet.path("authenticationServerId").asText(null);
        boolean known = serverId != null && serverId.equals(pendingServerId) && System.currentTimeMillis() - pendingServerIdTime <= SERVER_ID_LIFETIME_MS;
        pendingServerId = null;
        String failure = null;
        UUID joined = null;
        if (!known) failure = "Unknown or expired authentication server id";
        else if (!packet.path("success").asBoolean()) failure = "Minecraft session could not be joined";
        else if ((joined = server.getStore().takeJoin(serverId)) == null) failure = "Session could not be verified";
        if (failure != null) {
            CapesServer.log("connection #" + id + ": authentication failed: " + failure);
            send(packet("AUTHENTICATION_RESULT_S2C_PACKET", "success", false, "message", failure));
            return;
        }
        player = joined;
        server.getStore().touchPlayer(joined);
        CapesServer.log("connection #" + id + " bound to player " + joined);
        send(packet("AUTHENTICATION_RESULT_S2C_PACKET", "success", true, "message", "Authenticated as " + joined));
    }

    // §7.2 built-in catalogue

    private void onRequestBuiltinCosmetics(JsonNode packet) {
        Catalogue catalogue = server.getCatalogue();
        String hash = catalogue.getCosmeticsHash();
        if (hash.equals(packet.path("cosmeticsHash").asText(""))) {
            send(packet("BUILTIN_COSMETICS_S2C_PACKET", "newCosmetics", false, "cosmeticsHash", hash, "cosmetics", null));
        } else {
            send(packet("BUILTIN_COSMETICS_S2C_PACKET", "newCosmetics", true, "cosmeticsHash", hash, "cosmetics", catalogue.getCosmetics()));
        }
    }

    // §7.3 set cosmetic

    private void onSetCosmetic(JsonNode packet) {
        String cosmeticType = packet.path("cosmeticType").asText();
        boolean changedByThisInstance = packet.path("changedByThisInstance").asBoolean();
        JsonNode cosmetic = packet.path("cosmetic");
        if (cosmetic.isNull() || cosmetic.isMissingNode()) cosmetic = null;
        String failure = null;
        UUID u = player;
        if (!Catalogue.TYPES.contains(cosmeticType)) failure = "Unknown cosmetic type";
        else if (u == null) failure = "Not logged in to Better Capes";
        else if (cosmetic != null) failure = checkCosmetic(cosmeticType, cosmetic, u);
        if (failure == null) {
            ObjectNode equipped = server.getStore().getEquipped(u);
            if (cosmetic == null) equipped.remove(cosmeticType);
            else equipped.set(cosmeticType, cosmetic);
            if (sizeOf(equipped) > MAX_PLAYER_DATA_SIZE) failure = "Your cosmetics are too large";
        }
        String resultType = Catalogue.TYPES.contains(cosmeticType) ? cosmeticType : "CAPE";
        if (failure != null) {
            send(packet("PLAYER_SET_COSMETIC_RESULT_S2C_PACKET", "cosmeticType", resultType, "success", false, "message", failure, "changedByThisInstance", changedByThisInstance));
            return;
        }
        boolean changed = server.getStore().setEquipped(u, cosmeticType, cosmetic);
        send(packet("PLAYER_SET_COSMETIC_RESULT_S2C_PACKET", "cosmeticType", cosmeticType, "success", true, "message", null, "changedByThisInstance", changedByThisInstance));
        if (changed && changedByThisInstance) {
            for (CapesConnection other : server.getConnectionsOf(u)) {
                if (other != this) other.send(packet("UPDATE_CLIENT_COSMETIC_S2C_PACKET", "cosmeticType", cosmeticType, "cosmetic", cosmetic, "changedByServer", false));
            }
        }
        Set<CapesConnection> viewers = new LinkedHashSet<>();
        int count = 0;
        for (JsonNode other : packet.path("playersToUpdate")) {
            if (++count > 1000) break;
            UUID otherPlayer = parseUuid(other);
            if (otherPlayer != null && !otherPlayer.equals(u)) viewers.addAll(server.getConnectionsOf(otherPlayer));
        }
        for (CapesConnection connection : server.getConnections()) {
            if (connection.isSubscribedTo(u)) viewers.add(connection);
        }
        viewers.remove(this);
        Map<String, Object> data = packet("PLAYER_DATA_S2C_PACKET", "requestedData", List.of(server.playerData(u)));
        for (CapesConnection viewer : viewers) {
            viewer.send(data);
        }
    }

    private String checkCosmetic(String cosmeticType, JsonNode cosmetic, UUID u) {
        if (!cosmeticType.equals(cosmetic.path("cosmeticType").asText())) return "Cosmetic type does not match";
        if (cosmetic.hasNonNull("cosmeticUUID") && parseUuid(cosmetic.path("cosmeticUUID")) == null) return "Invalid cosmetic id";
        if (cosmetic.path("name").asText("").length() > 128) return "Name is too long";
        JsonNode provider = cosmetic.path("textureProvider");
        boolean premium = server.getStore().isPremium(u);
        switch (provider.path("type").asText()) {
            case "NONE_TEXTURE_PROVIDER":
                return cosmeticType.equals(provider.path("cosmeticType").asText()) ? null : "Cosmetic type does not match";
            case "BUILTIN_TEXTURE_PROVIDER": {
                if (!cosmeticType.equals(provider.path("cosmeticType").asText())) return "Cosmetic type does not match";
                Integer frames = server.getCatalogue().getFrameCount(cosmeticType, provider.path("id").asInt());
                if (!provider.path("id").isInt() || frames == null) return "Unknown built-in " + cosmeticType.toLowerCase(Locale.ROOT);
                return frames > 1 && !premium ? "This " + cosmeticType.toLowerCase(Locale.ROOT) + " requires Better Capes Premium" : null;
            }
            case "CUSTOM_TEXTURE_PROVIDER": {
                List<byte[]> datas = new ArrayList<>();
                List<Integer> delays = new ArrayList<>();
                for (JsonNode frame : provider.path("animatedTexture").path("frames")) {
                    if (!frame.path("data").isBinary()) return "Frame data must be binary PNG";
                    try {
                        datas.add(frame.path("data").binaryValue());
                    } catch (java.io.IOException e) {
                        return "Frame data must be binary PNG";
                    }
                    delays.add(frame.path("delay").asInt());
                }
                String problem = Catalogue.checkFrames(cosmeticType, datas, delays, datas.size() == 1 && !premium ? 1024 * 1024 : 10 * 1024 * 1024);
                if (problem != null) return problem;
                return datas.size() > 1 && !premium ? "Animated " + cosmeticType.toLowerCase(Locale.ROOT) + "s require Better Capes Premium" : null;
            }
            default:
                return "Unsupported texture";
        }
    }

    // §7.4 player data and §7.5 badges

    private void onRequestPlayerData(JsonNode packet) {
        List<Map<String, Object>> entries = new ArrayList<>();
        long size = 0;
        for (UUID requested : requestedPlayers(packet)) {
            subscriptions.add(requested);
            Map<String, Object> entry = server.playerData(requested);
            long entrySize = sizeOf(entry);
            if (!entries.isEmpty() && size + entrySize > MAX_PLAYER_DATA_SIZE) {
                send(packet("PLAYER_DATA_S2C_PACKET", "requestedData", entries));
                entries = new ArrayList<>();
                size = 0;
            }
            entries.add(entry);
            size += entrySize;
        }
        send(packet("PLAYER_DATA_S2C_PACKET", "requestedData", entries));
    }

    private void onRequestPlayerBadgeData(JsonNode packet) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (UUID requested : requestedPlayers(packet)) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("uuid", requested.toString());
            entry.put("hasBadge", server.getStore().isKnown(requested));
            entry.put("isPremium", server.getStore().isPremium(requested));
            entries.add(entry);
        }
        send(packet("PLAYER_BADGE_DATA_S2C_PACKET", "requestedData", entries));
    }

    private static Set<UUID> requestedPlayers(JsonNode packet) {
        Set<UUID> players = new LinkedHashSet<>();
        for (JsonNode requested : packet.path("requestedPlayers")) {
            UUID uuid = parseUuid(requested);
            if (uuid != null && players.size() < 256) players.add(uuid);
        }
        return players;
    }

    // §7.6 premium and payment token

    private void onIsPremium() {
        UUID u = player;
        if (u == null) {
            // no answer while not authenticated: "false" would make the client unequip premium cosmetics for good (D4)
            CapesServer.log("connection #" + id + ": IS_PREMIUM before authentication, not answered");
            return;
        }
        boolean premium = server.getStore().isPremium(u);
        boolean newPurchase = server.getStore().takePendingPurchaseNotice(u) && premium;
        send(packet("IS_PREMIUM_S2C_PACKET", "isPremium", premium, "newPurchase", newPurchase));
    }

    private void onRequestPaymentAccessToken() {
        UUID u = player;
        Map<String, Object> accessToken = new LinkedHashMap<>();
        if (u != null) {
            String token = server.getStore().mintPaymentToken(u);
            accessToken.put("token", token);
            accessToken.put("loginUrl", server.getHttpBase() + "/login?token=" + token);
        } else {
            accessToken.put("token", null);
            accessToken.put("loginUrl", server.getHttpBase() + "/premium");
        }
        send(packet("PAYMENT_ACCESS_TOKEN_S2C_PACKET", "loggedIn", u != null, "accessToken", accessToken));
    }

    // §7.8 GIFs

    private void onRequestGifs(JsonNode packet) {
        String search = packet.path("search").asText("");
        if (search.length() > 100) search = search.substring(0, 100);
        List<String> urls = new ArrayList<>();
        for (String name : server.getGifs().search(search, packet.path("page").asInt(1), packet.path("perPageCount").asInt())) {
            urls.add(server.getHttpBase() + "/gifs/" + java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20"));
        }
        send(packet("GIFS_S2C_PACKET", "gifUrls", urls, "requestId", packet.path("requestId").asInt()));
    }

    // §7.7 feedback and §7.11 crash reports

    private void onSendFeedback(JsonNode packet) {
        String feedback = packet.path("feedback").asText("");
        String log = packet.path("log").asText("");
        String failure = null;
        if (feedback.isBlank()) failure = "Feedback must not be empty";
        else if (feedback.length() > 10_000) failure = "Feedback is too long (at most 10000 characters)";
        if (failure != null) {
            send(packet("SEND_FEEDBACK_RESULT_S2C_PACKET", "success", false, "message", failure));
            return;
        }
        if (log.length() > 5_000_000) log = log.substring(0, 5_000_000);
        server.getStore().saveFeedback(player, clientVersion, feedback, log);
        CapesServer.log("connection #" + id + ": stored feedback");
        send(packet("SEND_FEEDBACK_RESULT_S2C_PACKET", "success", true, "message", null));
    }

    private void onCrashReport(JsonNode packet) {
        String cause = packet.path("cause").asText("");
        String stackTrace = packet.path("stackTrace").asText("");
        if (cause.length() > 10_000) cause = cause.substring(0, 10_000);
        if (stackTrace.length() > 1_000_000) stackTrace = stackTrace.substring(0, 1_000_000);
        server.getStore().saveCrashReport(player, clientVersion, cause, stackTrace);
        CapesServer.log("connection #" + id + ": stored crash report");
    }

    static UUID parseUuid(JsonNode node) {
        String text = node.asText("");
        if (node.isObject()) text = node.path("uuid").asText(""); // the older utils.UUID wrapper
        if (text.length() == 32) text = text.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5");
        try {
            return text.length() == 36 ? UUID.fromString(text) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static long sizeOf(Object value) {
        try {
            return CapesServer.MSGPACK.writeValueAsBytes(value).length;
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }
}
