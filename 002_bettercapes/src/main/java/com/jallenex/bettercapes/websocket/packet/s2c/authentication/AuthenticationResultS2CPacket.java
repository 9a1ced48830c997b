/*
 * Handles the server's verdict on authentication. It always asks for premium status, and on
 * success sends every equipped cosmetic so the server's record matches local config.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.authentication;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.IsPremiumC2SPacket;
import com.jallenex.bettercapes.websocket.packet.s2c.S2CPacket;

import java.util.EnumMap;

public class AuthenticationResultS2CPacket extends S2CPacket {
    public boolean success;
    public String message;

    public AuthenticationResultS2CPacket() {
        super();
    }

    @Override
    public void handleResponse() {
        // The premium request is sent before the success check, so it goes out even when
        // authentication failed.
        ConnectionHandler.getInstance().sendC2SPacket(new IsPremiumC2SPacket());

        if (success) {
            EnumMap<Cosmetic.CosmeticType, Cosmetic> equippedCosmetics = ConfigHandler.getInstance().getEquipped();

            // Every type key in the equipped map is sent, including types whose cosmetic is null.
            for (Cosmetic.CosmeticType cosmeticType : equippedCosmetics.keySet()) {
                ConnectionHandler.getInstance().updatePlayerCosmetic(cosmeticType, equippedCosmetics.get(cosmeticType), true);
            }
        }
    }
}
