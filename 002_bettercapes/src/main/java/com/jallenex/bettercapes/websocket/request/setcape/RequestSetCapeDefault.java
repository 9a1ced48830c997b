/*
 * Cape-change request of type TYPE_DEFAULT with no payload beyond the base fields.
 */
package com.jallenex.bettercapes.websocket.request.setcape;

public class RequestSetCapeDefault extends RequestSetCape {
    public RequestSetCapeDefault(boolean changedByOtherInstance) {
        super(CapeType.TYPE_DEFAULT, changedByOtherInstance);
    }
}
