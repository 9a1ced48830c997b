/*
 * A cape known only by a numeric id. Its texture and premium flag are looked up in
 * BuiltinCapesHandler on every call, so they follow whatever builtin list that handler holds at
 * the time.
 */
package com.jallenex.bettercapes.data.cape;

import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.websocket.packet.s2c.BuiltinCapesS2CPacket;

import net.minecraft.class_2960;

public class CapeBuiltin extends Cape {
    public int capeId;

    public CapeBuiltin(int capeId) {
        super(CapeType.BUILTIN);
        this.capeId = capeId;
    }

    @Override
    public class_2960 getCapeTexture() {
        BuiltinCapesS2CPacket.BuiltinCape cape = BuiltinCapesHandler.getInstance().getBuiltinCapeById(capeId);
        // An id the handler does not know yields the none-cape texture here and false from
        // isPremium, rather than null.
        if (cape == null) return TextureRegistry.noneCape;
        return cape.capeTexture().getCapeTexture();
    }

    @Override
    public boolean isPremium() {
        BuiltinCapesS2CPacket.BuiltinCape cape = BuiltinCapesHandler.getInstance().getBuiltinCapeById(capeId);
        if (cape == null) return false;
        return cape.capeTexture().frames.size() > 1;
    }
}
