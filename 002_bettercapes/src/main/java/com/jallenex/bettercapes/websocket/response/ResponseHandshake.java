/*
 * Handles the handshake reply without checking success. It first clears the cached player and
 * tab-list data. It then requests the built-in capes, passing the hash of those already loaded.
 * Finally it sends the player's own cape data from config with changedByOtherInstance set to
 * false.
 */
package com.jallenex.bettercapes.websocket.response;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.data.TabListDataHandler;
import com.jallenex.bettercapes.websocket.Websocket;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestBuiltinCapesC2SPacket;

public class ResponseHandshake extends Response {
    public ResponseHandshake(boolean success, String message) {
        super(success, message, ResponseType.RESPONSE_HANDSHAKE);
    }

    @Override
    public void handleResponse() {
        // Reset all data
        PlayerDataHandler.getInstance().resetData();
        TabListDataHandler.getInstance().resetData();

        // Get latest built-in capes
        Websocket.getInstance().sendC2SPacket(new RequestBuiltinCapesC2SPacket(BuiltinCapesHandler.getInstance().getLoadedCapesHash()));

        // Send own cape data after handshake
        Websocket.getInstance().updatePlayerCapeData(ConfigHandler.getInstance().getPlayerData(), false);
    }
}
