// Part of the stand-in (small working replacement) for the Better Capes server: the stored state.
package com.jallenex.bettercapes.capesserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * Players (first/last seen and equipped cosmetics) are kept in {@code <data>/players/<uuid>.msgpack}; feedback,
 * crash reports and connection-state telemetry in {@code feedback/}, {@code crash-reports/} and {@code telemetry/}.
 * Session joins, payment tokens and premium (the billing stand-in) are kept in memory.
 */
public class CapesStore {
    private static final long JOIN_LIFETIME_MS = 120_000L;
    private static final long TOKEN_LIFETIME_MS = 600_000L;

    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextRecordId = new AtomicInteger();
    private final Map<UUID, ObjectNode> players = new HashMap<>();
    private final Map<String, Join> joins = new HashMap<>();
    private final Map<String, Token> paymentTokens = new HashMap<>();
    private final Set<UUID> premiumPlayers = new HashSet<>();
    private final Set<UUID> pendingPurchaseNotices = new HashSet<>();

    private record Join(UUID player, long time) {}

    private record Token(UUID player, long expiresAt) {}

    public CapesStore(Path dataDir) {
        this.dataDir = dataDir;
    }

    // Session joins (the session host part) and authentication

    public synchronized void recordJoin(String serverId, UUID player) {
        long now = System.currentTimeMillis();
        joins.values().removeIf(join -> now - join.time() > JOIN_LIFETIME_MS);
        joins.put(serverId, new Join(player, now));
    }

    /** the player who joined this server id (single use), or null */
    public synchronized UUID takeJoin(String serverId) {
        Join join = joins.remove(serverId);
        if (join == null || System.currentTimeMillis() - join.time() > JOIN_LIFETIME_MS) return null;
        return join.player();
    }

    public String newServerId() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        return java.util.HexFormat.of().formatHex(bytes);
    }

    // Players

    /** a player is a Better Capes user once it authenticated with this server */
    public synchronized boolean isKnown(UUID player) {
        return getPlayer(player) != null;
    }

    public synchronized void touchPlayer(UUID player) {
        ObjectNode node = getPlayer(player);
        long now = System.currentTimeMillis();
        if (node == null) {
            node = CapesServer.JSON.createObjectNode();
            node.put("uuid", player.toString());
            node.put("firstSeen", now);
            node.putObject("equipped");
            players.put(player, node);
        }
        node.put("lastSeen", now);
        savePlayer(player, node);
    }

    /** a copy of the player's equipped cosmetics, keys CAPE / EARS */
    public synchronized ObjectNode getEquipped(UUID player) {
        ObjectNode node = getPlayer(player);
        return node == null ? CapesServer.JSON.createObjectNode() : node.path("equipped").deepCopy();
    }

    /** stores (or with null removes) a cosmetic; returns whether the stored value changed */
    public synchronized boolean setEquipped(UUID player, String cosmeticType, JsonNode cosmetic) {
        ObjectNode node = getPlayer(player);
        if (node == null) return false;
        ObjectNode equipped = (ObjectNode) node.path("equipped");
        JsonNode old = equipped.get(cosmeticType);
        if (cosmetic == null) equipped.remove(cosmeticType);
        else equipped.set(cosmeticType, cosmetic);
        boolean changed = cosmetic == null ? old != null : !cosmetic.equals(old);
        if (changed) savePlayer(player, node);
        return changed;
    }

    private ObjectNode getPlayer(UUID player) {
        ObjectNode node = players.get(player);
        if (node != null) return node;
        File file = playerFile(player).toFile();
        if (!file.exists()) return null;
        try {
            node = (ObjectNode) CapesServer.MSGPACK.readTree(file);
            players.put(player, node);
            return node;
        } catch (IOException e) {
            CapesServer.log("failed to read " + file + ": " + e);
            return null;
        }
    }

    private void savePlayer(UUID player, ObjectNode node) {
        try {
            Files.createDirectories(playerFile(player).getParent());
            Files.write(playerFile(player), CapesServer.MSGPACK.writeValueAsBytes(node));
        } catch (IOException e) {
            CapesServer.log("failed to save player " + player + ": " + e);
        }
    }

    private Path playerFile(UUID player) {
        return dataDir.resolve("players").resolve(player + ".msgpack");
    }

    // Premium (billing stand-in: nobody is premium unless a test sets it) and payment tokens

    public synchronized boolean isPremium(UUID player) {
        return player != null && premiumPlayers.contains(player);
    }

    /** returns whether the value changed */
    public synchronized boolean setPremium(UUID player, boolean premium) {
        if (!premium) pendingPurchaseNotices.remove(player);
        return premium ? premiumPlayers.add(player) : premiumPlayers.remove(player);
    }

    public synchronized void setPendingPurchaseNotice(UUID player, boolean pending) {
        if (pending) pendingPurchaseNotices.add(player);
        else pendingPurchaseNotices.remove(player);
    }

    /** true exactly once after a purchase whose notice could not be pushed */
    public synchronized boolean takePendingPurchaseNotice(UUID player) {
        return pendingPurchaseNotices.remove(player);
    }

    public synchronized String mintPaymentToken(UUID player) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        long now = System.currentTimeMillis();
        paymentTokens.values().removeIf(t -> t.expiresAt() < now);
        paymentTokens.put(token, new Token(player, now + TOKEN_LIFETIME_MS));
        return token;
    }

    /** the player of a valid token, which is then used up; null if unknown, used or expired */
    public synchronized UUID usePaymentToken(String token) {
        Token t = token == null ? null : paymentTokens.remove(token);
        if (t == null || t.expiresAt() < System.currentTimeMillis()) return null;
        return t.player();
    }

    // Feedback and telemetry

    public void saveFeedback(UUID player, String clientVersion, String feedback, String log) {
        Map<String, Object> record = newRecord(player, clientVersion);
        record.put("feedback", feedback);
        record.put("log", log);
        writeRecord("feedback", record);
    }

    public void saveCrashReport(UUID player, String clientVersion, String cause, String stackTrace) {
        Map<String, Object> record = newRecord(player, clientVersion);
        record.put("cause", cause);
        record.put("stackTrace", stackTrace);
        writeRecord("crash-reports", record);
    }

    public synchronized void saveConnectionState(UUID player, String clientVersion, JsonNode state) {
        Map<String, Object> record = newRecord(player, clientVersion);
        for (Map.Entry<String, JsonNode> field : state.properties()) {
            if (!field.getKey().equals("type")) record.put(field.getKey(), field.getValue());
        }
        try {
            Path file = dataDir.resolve("telemetry").resolve("connection-states.jsonl");
            Files.createDirectories(file.getParent());
            Files.writeString(file, CapesServer.JSON.writer().without(com.fasterxml.jackson.databind.SerializationFeature.INDENT_OUTPUT).writeValueAsString(record) + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            CapesServer.log("failed to store connection state: " + e);
        }
    }

    public List<Map<String, Object>> getFeedback() {
        return readRecords("feedback");
    }

    public List<Map<String, Object>> getCrashReports() {
        return readRecords("crash-reports");
    }

    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> getConnectionStates() {
        List<Map<String, Object>> records = new ArrayList<>();
        Path file = dataDir.resolve("telemetry").resolve("connection-states.jsonl");
        if (!Files.exists(file)) return records;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.isBlank()) records.add(CapesServer.JSON.readValue(line, Map.class));
            }
        } catch (IOException e) {
            CapesServer.log("failed to read " + file + ": " + e);
        }
        return records;
    }

    private Map<String, Object> newRecord(UUID player, String clientVersion) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", String.format("%013d-%04d", System.currentTimeMillis(), nextRecordId.incrementAndGet()));
        record.put("time", java.time.Instant.now().toString());
        record.put("uuid", player == null ? null : player.toString());
        record.put("clientVersion", clientVersion);
        return record;
    }

    private void writeRecord(String folder, Map<String, Object> record) {
        try {
            Path dir = dataDir.resolve(folder);
            Files.createDirectories(dir);
            CapesServer.JSON.writeValue(dir.resolve(record.get("id") + ".json").toFile(), record);
        } catch (IOException e) {
            CapesServer.log("failed to store " + folder + " record: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> readRecords(String folder) {
        List<Map<String, Object>> records = new ArrayList<>();
        Path dir = dataDir.resolve(folder);
        if (!Files.isDirectory(dir)) return records;
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                records.add(CapesServer.JSON.readValue(file.toFile(), Map.class));
            }
        } catch (IOException e) {
            CapesServer.log("failed to read " + dir + ": " + e);
        }
        return records;
    }
}
