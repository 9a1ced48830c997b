/*
 * Cape-change request of type TYPE_NONE with no payload of its own.
 */
package com.jallenex.bettercapes.websocket.request.setcape;

public class RequestSetCapeNone extends RequestSetCape {
    public RequestSetCapeNone(boolean changedByOtherInstance) {
        super(CapeType.TYPE_NONE, changedByOtherInstance);
    }
}
