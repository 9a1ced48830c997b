/*
 * Carries the server's reply to a player data request as an array of per-player records, each
 * storing its own cape state when the packet is handled.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.playerdata;

import com.jallenex.bettercapes.websocket.packet.s2c.S2CPacket;

public class PlayerDataS2CPacket extends S2CPacket {
    public PlayerData[] requestedData;

    public PlayerDataS2CPacket(boolean success, String response, PlayerData[] requestedData) {
        super(success, response, S2CPacketType.PLAYER_DATA_S2C_PACKET);
        this.requestedData = requestedData;
    }

    @Override
    public void handleResponse() {
        // Records are applied in array order, and a null array throws NullPointerException here.
        for (PlayerData playerData : this.requestedData) {
            playerData.handlePlayerData();
        }
    }
}
