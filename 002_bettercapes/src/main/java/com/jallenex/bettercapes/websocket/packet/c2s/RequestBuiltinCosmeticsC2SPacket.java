/*
 * Asks the server for builtin cosmetics, sending the client's current cosmetics hash.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class RequestBuiltinCosmeticsC2SPacket extends C2SPacket {
    public String cosmeticsHash;

    public RequestBuiltinCosmeticsC2SPacket(String cosmeticsHash) {
        this.cosmeticsHash = cosmeticsHash;
    }
}
