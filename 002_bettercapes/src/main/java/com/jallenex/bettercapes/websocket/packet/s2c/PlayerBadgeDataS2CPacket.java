/*
 * Stores each badge entry sent by the server in the shared player data handler, keyed by that
 * entry's UUID.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.data.PlayerDataHandler;

public class PlayerBadgeDataS2CPacket extends S2CPacket {
    public PlayerDataHandler.PlayerBadgeData[] requestedData;

    @Override
    public void handleResponse() {
        for (PlayerDataHandler.PlayerBadgeData playerBadgeData : requestedData) {
            PlayerDataHandler.getInstance().setBadgeData(playerBadgeData.uuid(), playerBadgeData);
        }
    }
}
