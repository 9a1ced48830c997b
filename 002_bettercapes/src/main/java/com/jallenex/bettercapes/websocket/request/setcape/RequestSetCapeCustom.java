/*
 * Cape-change request of type TYPE_CUSTOM carrying the cape image as a Base64 string, as built by
 * RequestSetCape.toRequest.
 */
package com.jallenex.bettercapes.websocket.request.setcape;

public class RequestSetCapeCustom extends RequestSetCape {
    public String capeDataBase64;

    public RequestSetCapeCustom(String capeDataBase64, boolean changedByOtherInstance) {
        super(CapeType.TYPE_CUSTOM, changedByOtherInstance);
        this.capeDataBase64 = capeDataBase64;
    }
}
