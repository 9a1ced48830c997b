/*
 * Cape-change request of type TYPE_BUILTIN that names the chosen built-in cape by capeId.
 */
package com.jallenex.bettercapes.websocket.request.setcape;

public class RequestSetCapeBuiltin extends RequestSetCape {
    public int capeId;

    public RequestSetCapeBuiltin(int capeId, boolean changedByOtherInstance) {
        super(CapeType.TYPE_BUILTIN, changedByOtherInstance);
        this.capeId = capeId;
    }
}
