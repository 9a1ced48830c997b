/*
 * Holds one player's cape state (UUID, cape type and cape) and keys each cape type to the class
 * that stands for it, so callers can choose a class by type.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.playerdata;

import com.jallenex.bettercapes.data.cape.Cape;
import com.jallenex.bettercapes.utils.UUID;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import java.util.HashMap;
import java.util.Map;

public class PlayerData {

    public UUID uuid;
    public SetCapeC2SPacket.CapeType capeType;
    /**
     * The constructor leaves this null until a cape is assigned.
     */
    public Cape cape;

    public PlayerData(UUID uuid, SetCapeC2SPacket.CapeType capeType) {
        this.uuid = uuid;
        this.capeType = capeType;
    }

    // Subclass used for each cape type
    public static final Map<SetCapeC2SPacket.CapeType, Class<?>> typeToClassMap = new HashMap<>();

    static {
        // Filled once at class load, so the map is complete before any lookup; `get` on a type not
        // put here returns null.
        typeToClassMap.put(SetCapeC2SPacket.CapeType.TYPE_NONE, PlayerDataNone.class);
        typeToClassMap.put(SetCapeC2SPacket.CapeType.TYPE_CUSTOM, PlayerDataCustom.class);
        typeToClassMap.put(SetCapeC2SPacket.CapeType.TYPE_BUILTIN, PlayerDataBuiltin.class);
        typeToClassMap.put(SetCapeC2SPacket.CapeType.TYPE_DEFAULT, PlayerDataDefault.class);
    }

    /**
     * Does nothing in this class.
     */
    public void handlePlayerData() {}

}
