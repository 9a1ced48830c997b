/*
 * Delivers the server's built-in cosmetics, grouped by cosmetic type, and hands the whole packet
 * to the built-in cosmetic handler for loading.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.data.AnimatedTexture;
import com.jallenex.bettercapes.data.BuiltinCosmeticHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;

import java.util.EnumMap;
import java.util.List;

public class BuiltinCosmeticsS2CPacket extends S2CPacket {
    public boolean newCosmetics;
    public String cosmeticsHash;
    public EnumMap<Cosmetic.CosmeticType, List<BuiltinCosmetic>> cosmetics;

    @Override
    public void handleResponse() {
        // The handler is called only when the server flags the list as new; otherwise this packet
        // changes nothing.
        if (newCosmetics)
            BuiltinCosmeticHandler.getInstance().loadBuiltinCapesFromServer(
                    this);
    }

    public record BuiltinCosmetic(Cosmetic.CosmeticType cosmeticType,
            AnimatedTexture texture, String name, int cosmeticId,
            boolean showInMenu) {
    }
}
