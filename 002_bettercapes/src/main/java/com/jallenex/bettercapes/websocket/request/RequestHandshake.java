/*
 * Carries the client's public key string as a REQUEST_HANDSHAKE request.
 */
package com.jallenex.bettercapes.websocket.request;

public class RequestHandshake extends Request {
    public String publicKey;

    public RequestHandshake(String publicKey) {
        super(RequestType.REQUEST_HANDSHAKE);
        this.publicKey = publicKey;
    }
}
