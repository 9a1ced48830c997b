/*
 * Copies each player data entry sent by the server into the shared player data handler, keyed by
 * its uuid.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.data.PlayerDataHandler;

public class PlayerDataS2CPacket extends S2CPacket {
    public PlayerDataHandler.PlayerData[] requestedData;

    @Override
    public void handleResponse() {
        for (PlayerDataHandler.PlayerData playerData : requestedData) {
            PlayerDataHandler.getInstance().setPlayerData(playerData.uuid, playerData);
        }
    }
}
