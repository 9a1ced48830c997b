/*
 * Caches cape and cosmetic data and badge flags for other players, keyed by UUID, and fetches
 * missing entries from the server. A lookup that misses stores a default placeholder, queues the
 * UUID and returns the placeholder at once. A background task wakes every second, drains both
 * queues and sends request packets of at most 50 UUIDs each. Replies arrive through setPlayerData
 * and setBadgeData, which overwrite the placeholder and drop the UUID from its queue.
 * removePlayers and resetData release custom cape textures and cosmetic textures of the entries
 * they drop.
 */
package com.jallenex.bettercapes.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestPlayerBadgeDataC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestPlayerDataC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class PlayerDataHandler {
    /**
     * Built when the class is initialised, which also starts the request task below.
     */
    private static final PlayerDataHandler playerDataHandler = new PlayerDataHandler();

    public static PlayerDataHandler getInstance() {
        return playerDataHandler;
    }

    /**
     * UUID strings waiting to be sent in a player data request; contains checks before each add
     * keep duplicates out.
     */
    private final CopyOnWriteArrayList<String> dataRequests = new CopyOnWriteArrayList<>();
    public ConcurrentHashMap<String, PlayerData> playerDataHashMap = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<java.util.UUID> badgeDataRequests = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<java.util.UUID, PlayerBadgeData> badgeDataHashMap = new ConcurrentHashMap<>();
    public PlayerDataHandler() {
        // The first run comes one second after construction and runs repeat every second on one
        // dedicated thread.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            if (!dataRequests.isEmpty()) {
                // A snapshot is taken before removing it, so UUIDs queued while this run is in
                // progress stay queued for the next run.
                List<String> requests = dataRequests.stream().toList();
                dataRequests.removeAll(requests);

                int chunkSize = 50;

                for (int i = 0; i < requests.size(); i += chunkSize) {
                    // With 120 queued UUIDs the loop sends three packets, covering 0–50, 50–100
                    // and 100–120.
                    int endIndex = Math.min(i + chunkSize, requests.size());

                    List<String> chunk = requests.subList(i, endIndex);
                    List<java.util.UUID> chunkUUID = new ArrayList<>();
                    chunk.forEach(string -> {
                        chunkUUID.add(toJavaUUID(string));
                        // Each requested entry is reset to a default placeholder before the packet
                        // is sent.
                        playerDataHashMap.put(string, new PlayerData(SetCapeC2SPacket.CapeType.TYPE_DEFAULT));
                    });

                    ConnectionHandler.getInstance().sendC2SPacket(new RequestPlayerDataC2SPacket(chunkUUID.toArray(new java.util.UUID[0])));
                }
            }
            if (!badgeDataRequests.isEmpty()) {
                List<java.util.UUID> requests = badgeDataRequests.stream().toList();
                badgeDataRequests.removeAll(requests);

                // Badge requests are sent in batches of 50 in the same way, without touching the
                // cache.
                for (int i = 0; i < requests.size(); i += 50) {
                    List<java.util.UUID> chunk = requests.subList(i, Math.min(i + 50, requests.size()));
                    ConnectionHandler.getInstance().sendC2SPacket(new RequestPlayerBadgeDataC2SPacket(chunk.toArray(new java.util.UUID[0])));
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Keeps only the entries whose key appears in excludedPlayers and drops all the others.
     */
    public void removePlayers(List<String> excludedPlayers) {
        List<String> keysToRemove = new ArrayList<>();

        // Keys are collected first and removed in a second pass rather than during this iteration.
        for (String key : playerDataHashMap.keySet()) {
            if (!excludedPlayers.contains(key)) {
                keysToRemove.add(key);
            }
        }

        for (String key : keysToRemove) {
            PlayerData playerData = playerDataHashMap.remove(key);
            if (playerData != null) {
                // Only entries with a custom cape have their cape texture released.
                if (playerData.capeType == SetCapeC2SPacket.CapeType.TYPE_CUSTOM) {
                    Minecraft.getInstance().getTextureManager().release(playerData.capeIdentifier);
                }
                playerData.unloadCosmetics();
            }
        }
    }

    public void resetData() {
        for (PlayerData playerData : playerDataHashMap.values()) {
            if (playerData != null) {
                if (playerData.capeType == SetCapeC2SPacket.CapeType.TYPE_CUSTOM) {
                    Minecraft.getInstance().getTextureManager().release(playerData.capeIdentifier);
                }
                playerData.unloadCosmetics();
            }
        }

        playerDataHashMap.clear();
        dataRequests.clear();
        badgeDataHashMap.clear();
        badgeDataRequests.clear();
    }

    public PlayerData getPlayerData(UUID uuid) {
        // On a miss the placeholder is returned immediately and the real data arrives later
        // through setPlayerData.
        if (!playerDataHashMap.containsKey(uuid.toString())) {
            playerDataHashMap.put(uuid.toString(), new PlayerData(SetCapeC2SPacket.CapeType.TYPE_DEFAULT));
            if (!dataRequests.contains(uuid.toString())) {
                dataRequests.add(uuid.toString());
            }
        }
        return playerDataHashMap.get(uuid.toString());
    }

    public void setPlayerData(UUID uuid, PlayerData playerData) {
        playerDataHashMap.put(uuid.toString(), playerData);
        // Dequeuing here stops a request from being sent if the background task has not yet
        // drained this UUID.
        dataRequests.remove(uuid.toString());
    }

    public boolean containsPlayer(UUID uuid) {
        return playerDataHashMap.containsKey(uuid.toString());
    }

    public void setPlayerData(java.util.UUID uuid, PlayerData playerData) {
        setPlayerData(new UUID(uuid), playerData);
    }

    // The cosmetic a player wears, null when the player has none of this type; the own one comes from the config
    public Cosmetic getEquippedCosmetic(Cosmetic.CosmeticType cosmeticType, java.util.UUID uuid) {
        // The local player's cosmetics come from the config and are never queued for a server
        // request.
        if (uuid.equals(BetterCapes.getUuid())) {
            return ConfigHandler.getInstance().getEquipped(cosmeticType);
        }
        PlayerData playerData = getPlayerData(new UUID(uuid));
        // Placeholders built by the cape-type constructors leave equipped null, which yields null
        // here.
        return playerData.equipped != null ? playerData.equipped.get(cosmeticType) : null;
    }

    public boolean hasBadge(java.util.UUID uuid) {
        return getBadgeData(uuid).hasBadge();
    }

    public boolean isPremium(java.util.UUID uuid) {
        return getBadgeData(uuid).isPremium();
    }

    private PlayerBadgeData getBadgeData(java.util.UUID uuid) {
        if (!badgeDataHashMap.containsKey(uuid)) {
            // Until the server replies, the player counts as having no badge and not being
            // premium.
            badgeDataHashMap.put(uuid, new PlayerBadgeData(uuid, false, false));
            if (!badgeDataRequests.contains(uuid)) {
                badgeDataRequests.add(uuid);
            }
        }
        return badgeDataHashMap.get(uuid);
    }

    public void setBadgeData(java.util.UUID uuid, PlayerBadgeData playerBadgeData) {
        badgeDataHashMap.put(uuid, playerBadgeData);
        badgeDataRequests.remove(uuid);
    }

    // Keys of the maps above are UUIDs without dashes
    private static java.util.UUID toJavaUUID(String uuid) {
        // The first 16 hex digits become the high 64 bits and the rest the low 64 bits. The
        // unsigned parse is needed because a value like "ffffffffffffffff" is larger than the
        // signed long maximum.
        return new java.util.UUID(Long.parseUnsignedLong(uuid.substring(0, 16), 16), Long.parseUnsignedLong(uuid.substring(16), 16));
    }

    public record PlayerBadgeData(java.util.UUID uuid, boolean hasBadge, boolean isPremium) {}

    /**
     * Cape type and texture identifier are excluded from Jackson serialisation, so only uuid and
     * equipped are read from or written as JSON. The no-argument constructor exists for
     * deserialisation.
     */
    public static class PlayerData {
        @JsonIgnore
        public SetCapeC2SPacket.CapeType capeType;
        @JsonIgnore
        public ResourceLocation capeIdentifier;
        public java.util.UUID uuid;
        public EnumMap<Cosmetic.CosmeticType, Cosmetic> equipped;

        @SuppressWarnings("unused")
        public PlayerData() {
        }

        public PlayerData(SetCapeC2SPacket.CapeType capeType, ResourceLocation capeIdentifier) {
            this.capeType = capeType;
            this.capeIdentifier = capeIdentifier;
        }

        public PlayerData(SetCapeC2SPacket.CapeType capeType) {
            this.capeType = capeType;
        }

        public void unloadCosmetics() {
            // Placeholders without equipped cosmetics have nothing to unload.
            if (equipped == null) return;
            for (Cosmetic cosmetic : equipped.values()) {
                if (cosmetic != null) cosmetic.unloadTexture();
            }
        }
    }
}
