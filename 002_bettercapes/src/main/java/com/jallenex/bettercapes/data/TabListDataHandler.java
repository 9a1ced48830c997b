/*
 * Caches whether each player shows a tab-list badge, and asks the server about unknown players in
 * batches of 50 RequestTabListData messages drained once a second. hasBadge answers from the cache
 * first. A player PlayerDataHandler already knows with a non-default cape counts as badged without
 * a request. Any other player is cached as false and queued until setPlayerState records the
 * server's answer.
 */
package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.Websocket;
import com.jallenex.bettercapes.websocket.request.RequestTabListData;
import com.jallenex.bettercapes.websocket.request.setcape.RequestSetCape;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TabListDataHandler {
    private static final TabListDataHandler instance = new TabListDataHandler();
    public static TabListDataHandler getInstance() {
        return instance;
    }
    private final CopyOnWriteArrayList<String> dataRequests = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<String, Boolean> hasBadgeHashMap = new ConcurrentHashMap<>();
    public TabListDataHandler() {
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

        executorService.scheduleAtFixedRate(() -> {
            if (dataRequests.isEmpty()) {
                return;
            }
            // Unlike PlayerDataHandler, sending leaves the cache untouched, so entries stay false
            // until setPlayerState.
            List<String> requests = dataRequests.stream().toList();
            dataRequests.removeAll(requests);

            final int chunkSize = 50;
            for (int i = 0; i < requests.size(); i += chunkSize) {
                int endIndex = Math.min(i + chunkSize, requests.size());
                List<String> chunk = requests.subList(i, endIndex);

                List<UUID> chunkUUID = new ArrayList<>();
                chunk.forEach(val -> chunkUUID.add(new UUID(val)));

                Websocket.getInstance().addRequest(
                        new RequestTabListData(chunkUUID.toArray(new UUID[0]))
                );
            }

        }, 1, 1, TimeUnit.SECONDS);
    }
    public void resetData() {
        hasBadgeHashMap.clear();
        dataRequests.clear();
    }

    public boolean hasBadge(UUID uuid) {
        if(!hasBadgeHashMap.containsKey(uuid.toString())) {
            // containsPlayer is checked first, so getPlayerData, which would queue a cape-data
            // request for an unknown player, runs only for known ones.
            if(PlayerDataHandler.getInstance().containsPlayer(uuid) && PlayerDataHandler.getInstance().getPlayerData(uuid).capeType != RequestSetCape.CapeType.TYPE_DEFAULT) {
                hasBadgeHashMap.put(uuid.toString(), true);
                return true;
            }
            // False is cached at once, so later calls return without queuing again, even before
            // the reply.
            hasBadgeHashMap.put(uuid.toString(), false);
            if(!dataRequests.contains(uuid.toString()))
                dataRequests.add(uuid.toString());
        }
        return hasBadgeHashMap.get(uuid.toString());
    }

    /**
     * Removing the UUID from the queue skips a redundant request when the answer arrives before
     * the next tick.
     */
    public void setPlayerState(UUID uuid, boolean state) {
        hasBadgeHashMap.put(uuid.toString(), state);
        dataRequests.remove(uuid.toString());
    }

}
