/*
 * Applies a server-sent builtin-cape record for one player: the cape id is looked up in the
 * builtin cape table and that cape's texture is stored for the player's UUID, with a default-cape
 * entry stored instead when the id is unknown.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.playerdata;

import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

public class PlayerDataBuiltin extends PlayerData {
    public int capeId;

    public PlayerDataBuiltin(UUID uuid, int capeId) {
        super(uuid, SetCapeC2SPacket.CapeType.TYPE_BUILTIN);
        this.capeId = capeId;
    }

    @Override
    public void handlePlayerData() {
        // An unknown id is not treated as an error; the player just falls back to the default
        // cape.
        if (!BuiltinCapesHandler.getInstance().capeIdExists(this.capeId)) {
            PlayerDataHandler.getInstance().setPlayerData(this.uuid,
                    new PlayerDataHandler.PlayerData(SetCapeC2SPacket.CapeType.TYPE_DEFAULT));
            return;
        }
        PlayerDataHandler.getInstance().setPlayerData(this.uuid,
                new PlayerDataHandler.PlayerData(this.capeType, BuiltinCapesHandler.getInstance().getCapeById(this.capeId).capeTexture));
    }
}
