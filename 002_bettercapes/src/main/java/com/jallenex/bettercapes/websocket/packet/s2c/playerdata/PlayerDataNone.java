/*
 * Applies a server-sent record saying a player wears no cape, storing a no-cape entry for that
 * UUID with no texture attached.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.playerdata;

import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

public class PlayerDataNone extends PlayerData {
    public PlayerDataNone(UUID uuid) {
        super(uuid, SetCapeC2SPacket.CapeType.TYPE_NONE);
    }

    @Override
    public void handlePlayerData() {
        PlayerDataHandler.getInstance().setPlayerData(this.uuid, new PlayerDataHandler.PlayerData(this.capeType));
    }
}
