/*
 * Applies a server-sent custom-cape record: the Base64 cape image is decoded, registered as a
 * texture under the player's UUID, and the result is stored as that player's cape data.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.playerdata;

import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import java.util.Base64;

public class PlayerDataCustom extends PlayerData {
    public String capeDatabase64;

    public PlayerDataCustom(UUID uuid, String capeDataBase64) {
        super(uuid, SetCapeC2SPacket.CapeType.TYPE_CUSTOM);
        this.capeDatabase64 = capeDataBase64;
    }

    @Override
    public void handlePlayerData() {
        // Base64.getDecoder throws IllegalArgumentException on malformed input, so no player data
        // is stored then.
        PlayerDataHandler.getInstance().setPlayerData(this.uuid, new PlayerDataHandler.PlayerData(this.capeType, TextureRegistry.registerTexture(Base64.getDecoder().decode(this.capeDatabase64), this.uuid)));
    }
}
