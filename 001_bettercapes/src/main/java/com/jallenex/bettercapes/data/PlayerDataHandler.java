package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.Websocket;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestPlayerDataC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class PlayerDataHandler {
    private static final PlayerDataHandler playerDataHandler = new PlayerDataHandler();

    public static PlayerDataHandler getInstance() {
        return playerDataHandler;
    }

    private final CopyOnWriteArrayList<String> dataRequests = new CopyOnWriteArrayList<>();
    public ConcurrentHashMap<String, PlayerData> playerDataHashMap = new ConcurrentHashMap<>();
    public PlayerDataHandler() {
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            if (!dataRequests.isEmpty()) {
                List<String> requests = dataRequests.stream().toList();
                dataRequests.clear();

                int chunkSize = 50;

                for (int i = 0; i < requests.size(); i += chunkSize) {
                    int endIndex = Math.min(i + chunkSize, requests.size());

                    List<String> chunk = requests.subList(i, endIndex);
                    List<UUID> chunkUUID = new ArrayList<>();
                    chunk.forEach(string -> {
                        chunkUUID.add(new UUID(string));
                        playerDataHashMap.put(string, new PlayerData(SetCapeC2SPacket.CapeType.TYPE_DEFAULT));
                    });

                    Websocket.getInstance().sendC2SPacket(new RequestPlayerDataC2SPacket(chunkUUID.toArray(chunkUUID.toArray(new UUID[0]))));
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public void removePlayers(List<String> excludedPlayers) {
        List<String> keysToRemove = new ArrayList<>();

        for (String key : playerDataHashMap.keySet()) {
            if (!excludedPlayers.contains(key)) {
                keysToRemove.add(key);
            }
        }

        for (String key : keysToRemove) {
            PlayerData playerData = playerDataHashMap.remove(key);
            if (playerData != null) {
                if (playerData.capeType == SetCapeC2SPacket.CapeType.TYPE_CUSTOM) {
                    Minecraft.getInstance().getTextureManager().release(playerData.capeIdentifier);
                }
            }
        }
    }

    public void resetData() {
        for (PlayerData playerData : playerDataHashMap.values()) {
            if (playerData != null) {
                if (playerData.capeType == SetCapeC2SPacket.CapeType.TYPE_CUSTOM) {
                    Minecraft.getInstance().getTextureManager().release(playerData.capeIdentifier);
                }
            }
        }

        playerDataHashMap.clear();
        dataRequests.clear();
    }

    public PlayerData getPlayerData(UUID uuid) {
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
        dataRequests.remove(uuid.toString());
    }

    public boolean containsPlayer(UUID uuid) {
        return playerDataHashMap.containsKey(uuid.toString());
    }

    public static class PlayerData {
        public SetCapeC2SPacket.CapeType capeType;
        public ResourceLocation capeIdentifier;

        public PlayerData(SetCapeC2SPacket.CapeType capeType, ResourceLocation capeIdentifier) {
            this.capeType = capeType;
            this.capeIdentifier = capeIdentifier;
        }

        public PlayerData(SetCapeC2SPacket.CapeType capeType) {
            this.capeType = capeType;
        }
    }
}
