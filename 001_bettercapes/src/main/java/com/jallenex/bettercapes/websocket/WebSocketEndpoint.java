/*
 * Handles the lifecycle callbacks of the client WebSocket. On open it stores the session in
 * Websocket and starts a handshake that carries this client's encoded public key. Each binary
 * message is hybrid-decrypted, parsed into a server packet and handed to that packet's own
 * handler. On close it clears the session, which lets Websocket's retry task reconnect.
 */
package com.jallenex.bettercapes.websocket;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.encryption.EncryptionHandler;
import com.jallenex.bettercapes.screen.FeedbackScreen;
import com.jallenex.bettercapes.websocket.packet.c2s.HandshakeC2SPacket;
import com.jallenex.bettercapes.websocket.packet.s2c.S2CPacket;

import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.OnClose;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;

import net.minecraft.client.Minecraft;

@ClientEndpoint
public class WebSocketEndpoint {

    @OnOpen
    public void onOpen(Session session) {
        Websocket.getInstance().setSession(session);

        // updateReconnect is raised when a send fails for lack of a connection. Clearing it here
        // means the reconnected toast appears once for each outage.
        if (Websocket.getInstance().updateReconnect) {
            BetterCapes.showInfoToast("Reconnected to Better Capes server!", null);
            Websocket.getInstance().updateReconnect = false;
        }

        // The handshake is the first packet on every new session, including after each reconnect.
        Websocket.getInstance().sendC2SPacket(new HandshakeC2SPacket(EncryptionHandler.getInstance()
                .getPublicKeyEncoded()));
    }

    @OnMessage
    public void onBinaryMessage(Session session, byte[] message) {
        // The decrypted bytes are decoded with the platform's default charset.
        String json = new String(EncryptionHandler.getInstance().hybridDecrypt(message));

        S2CPacket s2CPacket = S2CPacket.fromJson(json);

        // Messages that S2CPacket.fromJson cannot turn into a packet are dropped without a reply.
        if (s2CPacket == null) {
            return;
        }

        s2CPacket.handleResponse();
    }

    @OnClose
    public void onClose(Session session, CloseReason closeReason) {
        // With the session cleared, connected() reports false, and the next run of the retry task
        // in Websocket opens a new connection.
        Websocket.getInstance().setSession(null);

        if (Minecraft.getInstance().screen instanceof FeedbackScreen) {
            BetterCapes.showInfoToast("Lost connection to Better Capes server!", "You will not be able to send your feedback :/");
        }
    }

}
