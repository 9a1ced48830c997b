/*
 * Keeps one shared map from player UUID to cape and sends lookups for unknown players to the
 * server in batches. Asking for the cape of an unseen player stores a default cape at once and
 * queues the UUID. A background task drains the queue every second and sends requests in groups of
 * up to 50. Storing a cape later replaces the default and drops any pending request, while removal
 * and reset free the textures of custom capes.
 */
package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.data.cape.Cape;
import com.jallenex.bettercapes.data.cape.CapeCustom;
import com.jallenex.bettercapes.data.cape.CapeDefault;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestPlayerDataC2SPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PlayerCapeDataHandler {
    private static final PlayerCapeDataHandler PLAYER_CAPE_DATA_HANDLER;

    private final CopyOnWriteArrayList<UUID> dataRequests;

    public ConcurrentHashMap<UUID, Cape> playerCapeDataHashMap;

    static {
        PLAYER_CAPE_DATA_HANDLER = new PlayerCapeDataHandler();
    }

    public static PlayerCapeDataHandler getInstance() {
        return PLAYER_CAPE_DATA_HANDLER;
    }

    public PlayerCapeDataHandler() {
        dataRequests = new CopyOnWriteArrayList<>();
        playerCapeDataHashMap = new ConcurrentHashMap<>();

        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            if (!dataRequests.isEmpty()) {
                // The queue is copied before removing the copied entries, so UUIDs added while
                // packets are being sent stay queued for the next tick.
                List<UUID> requests = dataRequests.stream().toList();
                dataRequests.removeAll(requests);

                int chunkSize = 50;

                // With 120 UUIDs this sends three packets, covering indices 0–50, 50–100 and
                // 100–120.
                for (int i = 0; i < requests.size(); i += chunkSize) {
                    int endIndex = Math.min(i + chunkSize, requests.size());
                    List<UUID> chunk = requests.subList(i, endIndex);

                    ConnectionHandler.getInstance().sendC2SPacket(new RequestPlayerDataC2SPacket(chunk.toArray(new UUID[0])));
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public void removePlayers(List<UUID> excludedPlayers) {
        List<UUID> keysToRemove = new ArrayList<>();

        // The argument lists players to keep. Keys are collected first and then removed, and each
        // removed custom cape frees its texture.
        for (UUID key : playerCapeDataHashMap.keySet()) {
            if (!excludedPlayers.contains(key)) keysToRemove.add(key);
        }
        for (UUID key : keysToRemove) {
            Cape cape = playerCapeDataHashMap.remove(key);
            if (cape instanceof CapeCustom capeCustom) capeCustom.removeCapeTexture();
        }
    }

    public void resetData() {
        for (Cape cape : playerCapeDataHashMap.values()) {
            if (cape instanceof CapeCustom capeCustom) capeCustom.removeCapeTexture();
        }

        playerCapeDataHashMap.clear();
        dataRequests.clear();
    }

    public Cape getPlayerCape(UUID uuid) {
        // A default cape is returned until setPlayerCape stores the real one.
        if (!playerCapeDataHashMap.containsKey(uuid)) {
            playerCapeDataHashMap.put(uuid, new CapeDefault());

            if (!dataRequests.contains(uuid)) dataRequests.add(uuid);
        }
        return playerCapeDataHashMap.get(uuid);
    }

    public boolean containsPlayer(UUID uuid) {
        return playerCapeDataHashMap.containsKey(uuid);
    }

    public void setPlayerCape(UUID uuid, Cape cape) {
        playerCapeDataHashMap.put(uuid, cape);
        dataRequests.remove(uuid);
    }
}
