/*
 * Holds one cape choice: its type, the texture to draw and, for builtin capes, the numeric id.
 * Each constructor fills a different subset of these fields, and the id-only constructor looks up
 * the texture itself.
 */
package com.jallenex.bettercapes.registry;

import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;

import net.minecraft.resources.ResourceLocation;

public class PlayerData {
    public SetCapeC2SPacket.CapeType capeType;
    public ResourceLocation identifier;
    public int capeId;

    /**
     * capeId keeps its default 0 here; the select screen uses this form for custom capes.
     */
    public PlayerData(SetCapeC2SPacket.CapeType capeType, ResourceLocation identifier) {
        this.capeType = capeType;
        this.identifier = identifier;
    }

    public PlayerData(SetCapeC2SPacket.CapeType capeType, int capeId) {
        this.capeType = capeType;
        this.capeId = capeId;
        // Takes the texture of the loaded builtin cape with this id, so capeId must match a loaded
        // cape.
        this.identifier = BuiltinCapesHandler.getInstance().getCapeById(capeId).capeTexture;
    }

    public PlayerData(SetCapeC2SPacket.CapeType capeType, ResourceLocation identifier, int capeId) {
        this.capeType = capeType;
        this.identifier = identifier;
        this.capeId = capeId;
    }


}
