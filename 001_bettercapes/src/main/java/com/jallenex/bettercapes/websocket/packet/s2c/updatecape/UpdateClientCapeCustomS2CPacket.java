/*
 * Handles the server's reply to a custom cape request: on success it decodes the Base64 cape
 * image, registers it as a texture and saves that texture as the player's custom cape.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.updatecape;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.registry.PlayerData;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import java.util.Base64;

import net.minecraft.resources.ResourceLocation;

public class UpdateClientCapeCustomS2CPacket extends UpdateClientCapeS2CPacket {

    /**
     * Invalid Base64 here makes the decoder throw IllegalArgumentException in handleResponse.
     */
    public String capeDataBase64;

    public UpdateClientCapeCustomS2CPacket(boolean success, String message, String capeDataBase64) {
        super(success, message, SetCapeC2SPacket.CapeType.TYPE_CUSTOM);
        this.capeDataBase64 = capeDataBase64;
    }

    @Override
    public void handleResponse() {
        // A failed reply skips the parent handler and all texture registration.
        if (!this.success) return;
        super.handleResponse();
        ResourceLocation id = TextureRegistry.registerTexture(Base64.getDecoder().decode(this.capeDataBase64));
        ConfigHandler.getInstance().setPlayerData(new PlayerData(SetCapeC2SPacket.CapeType.TYPE_CUSTOM, id), true);
    }

}
