/*
 * Holds a player's cape choice: its type plus a texture identifier, a numeric cape id, or both,
 * depending on the constructor used.
 */
package com.jallenex.bettercapes.registry;

import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.websocket.request.setcape.RequestSetCape;

import net.minecraft.class_2960;

public class PlayerData {

    public RequestSetCape.CapeType capeType;
    public class_2960 identifier;
    public int capeId;

    /**
     * capeId keeps its default 0 with this constructor.
     */
    public PlayerData(RequestSetCape.CapeType capeType, class_2960 identifier) {
        this.capeType = capeType;
        this.identifier = identifier;
    }

    /**
     * Fills identifier from the capeTexture of the builtin cape found for capeId.
     */
    public PlayerData(RequestSetCape.CapeType capeType, int capeId) {
        this.capeType = capeType;
        this.capeId = capeId;
        this.identifier = BuiltinCapesHandler.getInstance().getCapeById(capeId).capeTexture;
    }

    public PlayerData(RequestSetCape.CapeType capeType, class_2960 identifier, int capeId) {
        this.capeType = capeType;
        this.identifier = identifier;
        this.capeId = capeId;
    }
}
