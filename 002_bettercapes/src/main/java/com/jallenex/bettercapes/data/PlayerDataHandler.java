/*
 * Caches each player's cape type and texture identifier, keyed by UUID string, and fetches unknown
 * players from the server in batches. getPlayerData returns a TYPE_DEFAULT placeholder at once and
 * queues the UUID. Once a second, after a one-second delay, a single background thread drains the
 * queue and sends RequestPlayerData messages through Websocket. setPlayerData stores the answer
 * and drops any pending request for that UUID.
 */
package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.Websocket;
import com.jallenex.bettercapes.websocket.request.RequestPlayerData;
import com.jallenex.bettercapes.websocket.request.setcape.RequestSetCape;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2960;
import net.minecraft.class_310;

public class PlayerDataHandler {
    private static final PlayerDataHandler playerDataHandler = new PlayerDataHandler();
    public static PlayerDataHandler getInstance() {
        return playerDataHandler;
    }
    private final CopyOnWriteArrayList<String> dataRequests = new CopyOnWriteArrayList<>();
    public ConcurrentHashMap<String, PlayerData> playerDataHashMap = new ConcurrentHashMap<>();

    public PlayerDataHandler() {
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleAtFixedRate(() -> {
            if (dataRequests.isEmpty()) return;

            // Taking a snapshot and then calling removeAll means UUIDs queued while the batches
            // are being sent wait for the next tick.
            List<String> requests = dataRequests.stream().toList();
            dataRequests.removeAll(requests);
            // Each request carries at most 50 UUIDs, so 120 queued UUIDs go out as 50, 50 and 20.
            final int chunkSize = 50;
            for (int i = 0; i < requests.size(); i += chunkSize) {
                int endIndex = Math.min(i + chunkSize, requests.size());
                List<String> chunk = requests.subList(i, endIndex);

                List<UUID> chunkUUID = new ArrayList<>();
                chunk.forEach(val -> {
                    chunkUUID.add(new UUID(val));
                    // Each requested UUID gets a fresh TYPE_DEFAULT placeholder, so lookups stay
                    // non-null until setPlayerData stores the answer.
                    playerDataHashMap.put(val, new PlayerData(RequestSetCape.CapeType.TYPE_DEFAULT));
                });

                Websocket.getInstance().addRequest(new RequestPlayerData(chunkUUID.toArray(new UUID[0])));
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Keeps only the entries whose key appears in excludedPlayers, so that list names the players
     * to retain. Dropped custom-cape entries have their identifier passed to method_4615.
     */
    public void removePlayers(List<String> excludedPlayers) {
        List<String> keysToRemove = new ArrayList<>();

        for (String key : playerDataHashMap.keySet()) {
            if (!excludedPlayers.contains(key)) {
                keysToRemove.add(key);
            }
        }

        for (String key : keysToRemove) {
            PlayerData playerData = playerDataHashMap.remove(key);

            if (playerData != null && playerData.capeType == RequestSetCape.CapeType.TYPE_CUSTOM) {
                class_310.method_1551().method_1531().method_4615(playerData.capeIdentifier);
            }
        }
    }


    /**
     * Custom-cape identifiers are passed to method_4615 before the map is cleared, while the
     * entries can still be reached.
     */
    public void resetData() {
        for (PlayerData playerData : playerDataHashMap.values()) {
            if(playerData != null && playerData.capeType == RequestSetCape.CapeType.TYPE_CUSTOM)
                class_310.method_1551().method_1531().method_4615(playerData.capeIdentifier);
        }

        playerDataHashMap.clear();
        dataRequests.clear();
    }

    /**
     * For a new UUID, the placeholder is inserted first, and the contains check keeps the queue
     * free of duplicates.
     */
    public PlayerData getPlayerData(UUID uuid) {
        if(!playerDataHashMap.containsKey(uuid.toString())) {
            playerDataHashMap.put(uuid.toString(), new PlayerData(RequestSetCape.CapeType.TYPE_DEFAULT));
            if(!dataRequests.contains(uuid.toString()))
                dataRequests.add(uuid.toString());
        }
        return playerDataHashMap.get(uuid.toString());
    }

    public void setPlayerData(UUID uuid, PlayerData playerData) {
        playerDataHashMap.put(uuid.toString(), playerData);
        dataRequests.remove(uuid.toString());
    }

    public boolean containsPlayer(UUID uuid) {
        return playerDataHashMap.containsKey(uuid.toString());
    }

    public static class PlayerData {
        public PlayerData(RequestSetCape.CapeType capeType, class_2960 capeIdentifier) {
            this.capeType = capeType;
            this.capeIdentifier = capeIdentifier;
        }
        /**
         * capeIdentifier stays null; removePlayers and resetData read it only for TYPE_CUSTOM
         * entries.
         */
        public PlayerData(RequestSetCape.CapeType capeType) {
            this.capeType = capeType;
        }
        public RequestSetCape.CapeType capeType;
        public class_2960 capeIdentifier;
    }
}
