/*
 * Base of request messages that carry their RequestType in a public field, so a serialiser writes
 * it alongside the subclass's own fields.
 */
package com.jallenex.bettercapes.websocket.request;

public abstract class Request {
    public RequestType type;

    public Request(RequestType type) {
        this.type = type;
    }

    public enum RequestType {
        REQUEST_BUILTIN_CAPES,
        REQUEST_CONNECTION_STATE_CHANGE,
        REQUEST_FEEDBACK,
        REQUEST_HANDSHAKE,
        REQUEST_PLAYER_DATA,
        REQUEST_TAB_LIST_DATA,
        REQUEST_SET_CAPE
    }
}
