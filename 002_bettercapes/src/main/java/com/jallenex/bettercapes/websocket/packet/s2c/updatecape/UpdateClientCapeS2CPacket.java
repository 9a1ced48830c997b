/*
 * Base server notice that this account's cape changed on another game instance, holding the new
 * cape type and showing an info toast when handled. A static table, filled once at class load,
 * maps each of the three cape types to the subclass of this packet that handles it.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.updatecape;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;
import com.jallenex.bettercapes.websocket.packet.s2c.S2CPacket;

import java.util.HashMap;
import java.util.Map;

public class UpdateClientCapeS2CPacket extends S2CPacket {
    public SetCapeC2SPacket.CapeType capeType;

    public UpdateClientCapeS2CPacket(boolean success, String response, SetCapeC2SPacket.CapeType capeType) {
        super(success, response, S2CPacketType.UPDATE_CLIENT_CAPE_S2C_PACKET);
        this.capeType = capeType;
    }

    public static final Map<SetCapeC2SPacket.CapeType, Class<?>> typeToClassMap = new HashMap<>();

    static {
        typeToClassMap.put(SetCapeC2SPacket.CapeType.TYPE_NONE, UpdateClientCapeNoneS2CPacket.class);
        typeToClassMap.put(SetCapeC2SPacket.CapeType.TYPE_CUSTOM, UpdateClientCapeCustomS2CPacket.class);
        typeToClassMap.put(SetCapeC2SPacket.CapeType.TYPE_BUILTIN, UpdateClientCapeBuiltinS2CPacket.class);
    }

    @Override
    public void handleResponse() {
        // The builtin subclass calls this through super after its success check, so the toast
        // appears before it writes the new cape into the config.
        BetterCapes.showInfoToast("Cape changed!", "Your cape was changed on another instance!");
    }
}
