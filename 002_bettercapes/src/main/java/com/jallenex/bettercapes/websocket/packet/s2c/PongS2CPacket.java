package com.jallenex.bettercapes.websocket.packet.s2c;

public class PongS2CPacket extends S2CPacket {
    @Override
    public void handleResponse() {
        // This method is intentionally left empty
    }
}
