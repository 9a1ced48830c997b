/*
 * Empty packet by which the client asks the server for an id to authenticate against.
 */
package com.jallenex.bettercapes.websocket.packet.c2s.authentication;

import com.jallenex.bettercapes.websocket.packet.c2s.C2SPacket;

public class RequestAuthenticationServerIdC2SPacket extends C2SPacket {
    public RequestAuthenticationServerIdC2SPacket() {
        super();
    }
}
