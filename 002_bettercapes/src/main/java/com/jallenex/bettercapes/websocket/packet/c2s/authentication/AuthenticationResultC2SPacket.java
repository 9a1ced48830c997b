/*
 * Carries the client's verdict on joining the session back to the server, with the server id it
 * joined, so the server can match the two.
 */
package com.jallenex.bettercapes.websocket.packet.c2s.authentication;

import com.jallenex.bettercapes.websocket.packet.c2s.C2SPacket;

public class AuthenticationResultC2SPacket extends C2SPacket {
    public boolean success;
    public String authenticationServerId;
    public AuthenticationResultC2SPacket(boolean success, String authenticationServerId) {
        this.success = success;
        this.authenticationServerId = authenticationServerId;
    }
}
