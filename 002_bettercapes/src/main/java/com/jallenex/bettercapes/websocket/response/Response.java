/*
 * Base of response messages that carry a success flag, a message and a ResponseType; each subclass
 * acts on itself in handleResponse.
 */
package com.jallenex.bettercapes.websocket.response;

public abstract class Response {
    public boolean success;
    public String message;
    public ResponseType type;

    public Response(boolean success, String message, ResponseType type) {
        this.success = success;
        this.message = message;
        this.type = type;
    }

    /**
     * Each subclass decides in handleResponse how the received response changes client state.
     */
    public abstract void handleResponse();

    public enum ResponseType {
        RESPONSE_BUILTIN_CAPES,
        RESPONSE_FEEDBACK,
        RESPONSE_HANDSHAKE,
        RESPONSE_OUTDATED_CLIENT,
        RESPONSE_PLAYER_SET_CAPE,
        RESPONSE_TAB_LIST_DATA
    }
}
