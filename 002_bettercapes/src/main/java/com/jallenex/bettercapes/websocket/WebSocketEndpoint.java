/*
 * Holds the session of one connection to the cape server and moves data across it. Outgoing
 * requests are hybrid-encrypted and sent as binary frames; incoming frames are decrypted, parsed
 * into a Response and handled. Websocket creates a fresh endpoint for each connection attempt. The
 * session here is what connected() reports: it is set in onOpen and cleared in onClose or by
 * removeSession.
 */
package com.jallenex.bettercapes.websocket;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.encryption.EncryptionHandler;
import com.jallenex.bettercapes.screen.FeedbackScreen;
import com.jallenex.bettercapes.websocket.request.Request;
import com.jallenex.bettercapes.websocket.request.RequestHandshake;
import com.jallenex.bettercapes.websocket.response.Response;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.OnClose;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;

import net.minecraft.class_310;

@ClientEndpoint
public class WebSocketEndpoint {

    private Session session;

    public boolean connected() {
        return session != null;
    }

    public void removeSession() {
        this.session = null;
    }

    public void sendRequest(Request request) {
        if (session != null) {
            byte[] data = EncryptionHandler.getInstance().hybridEncrypt(request);

            // max data size is 150MB at once
            if (data.length > 150000000) return;

            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            try {
                session.getBasicRemote().sendBinary(byteBuffer);
            } catch (IOException e) {
                // A send failure is rethrown unchecked, so callers of addRequest see a
                // RuntimeException.
                throw new RuntimeException(e);
            }
        } else {
            // Without a session the request is not kept for later. The user only gets a failure
            // toast, and only for feedback or cape uploads.
            Websocket.showNoConnectionMessage(request);
        }
    }

    @OnOpen
    public void onOpen(Session session) {
        this.session = session;

        // show info toast if managed to reconnect
        if (Websocket.getInstance().updateReconnect) {
            BetterCapes.showInfoToast("Reconnected to Better Capes server!", null);
            Websocket.getInstance().updateReconnect = false;
        }

        // The handshake with this client's public key is the first request on each new session,
        // and it goes through sendRequest like any other request.
        sendRequest(new RequestHandshake(EncryptionHandler.getInstance().getPublicKeyEncoded()));
    }

    @OnMessage
    public void onBinaryMessage(Session session, byte[] message) {
        // The decrypted bytes are decoded with the platform default charset. A frame that parses
        // to null is ignored.
        String json = new String(EncryptionHandler.getInstance().hybridDecrypt(message));

        Response response = Response.fromJson(json);
        if (response == null) return;
        response.handleResponse();
    }

    @OnClose
    public void onClose(Session session, CloseReason closeReason) {
        this.session = null;

        // The lost-connection toast is only shown while the current screen field holds a
        // FeedbackScreen.
        if (class_310.method_1551().field_1755 instanceof FeedbackScreen) {
            BetterCapes.showInfoToast("Lost connection to Better Capes server!", "You will not be able to send your feedback :/");
        }
    }
}
