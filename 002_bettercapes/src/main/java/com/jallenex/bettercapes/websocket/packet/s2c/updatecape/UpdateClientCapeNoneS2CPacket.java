/*
 * Server reply to setting the cape to none; on success the inherited handling runs, then the none
 * cape type is saved through the config handler with a null texture identifier.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.updatecape;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

public class UpdateClientCapeNoneS2CPacket extends UpdateClientCapeS2CPacket {
    public UpdateClientCapeNoneS2CPacket(boolean success, String response) {
        super(success, response, SetCapeC2SPacket.CapeType.TYPE_NONE);
    }

    @Override
    public void handleResponse() {
        if (!this.success) return;
        super.handleResponse();

        ConfigHandler.getInstance().setPlayerData(new PlayerData(SetCapeC2SPacket.CapeType.TYPE_NONE, null), true);
    }
}
