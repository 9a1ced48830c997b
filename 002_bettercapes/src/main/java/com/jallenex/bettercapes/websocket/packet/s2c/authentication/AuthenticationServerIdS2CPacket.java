/*
 * Completes the session handshake. On receiving an id from the server, the client joins that
 * session through the game's session service with its UUID and access token. It then reports the
 * result together with the same id.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.authentication;

import com.mojang.authlib.exceptions.AuthenticationException;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.websocket.ConnectionHandler;
import com.jallenex.bettercapes.websocket.packet.c2s.authentication.AuthenticationResultC2SPacket;
import com.jallenex.bettercapes.websocket.packet.s2c.S2CPacket;

public class AuthenticationServerIdS2CPacket extends S2CPacket {
    public String authenticationServerId;

    @Override
    public void handleResponse() {
        sendAuthenticationRequest(authenticationServerId);
    }

    private void sendAuthenticationRequest(String authenticationServerId) {
        // success stays false if joinServer throws an AuthenticationException, so a failed join is
        // still reported to the server.
        boolean success = false;
        try {
            // join the session with the received server id so the server can verify it
            BetterCapes.getClient().services().sessionService().joinServer(
                    BetterCapes.getUuid(),
                    BetterCapes.getClient().getUser().getAccessToken(),
                    authenticationServerId
            );
            success = true;
        } catch (AuthenticationException ignored) {
        }

        // The id is echoed back unchanged whether or not the join worked.
        ConnectionHandler.getInstance().sendC2SPacket(new AuthenticationResultC2SPacket(success, authenticationServerId));
    }
}
