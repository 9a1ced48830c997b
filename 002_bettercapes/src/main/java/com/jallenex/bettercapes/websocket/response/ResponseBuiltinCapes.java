/*
 * Server reply listing built-in capes, each with a display name, Base64 image, menu position and
 * id. On handling, the list goes to BuiltinCapesHandler only when newCapes is set.
 */
package com.jallenex.bettercapes.websocket.response;

import com.jallenex.bettercapes.data.BuiltinCapesHandler;

public class ResponseBuiltinCapes extends Response {
    public record BuiltinCape(String displayName, String imageDataBase64, int menuPosition, int capeId) {
    }

    public BuiltinCape[] builtinCapes;
    /**
     * Gates handling: when false, builtinCapes is never read.
     */
    public boolean newCapes;

    public ResponseBuiltinCapes(boolean success, String message, BuiltinCape[] builtinCapes, boolean newCapes) {
        super(success, message, ResponseType.RESPONSE_BUILTIN_CAPES);
        this.builtinCapes = builtinCapes;
        this.newCapes = newCapes;
    }

    @Override
    public void handleResponse() {
        // If we receive capes that we already have, we'll cancel
        if (this.newCapes) {
            BuiltinCapesHandler.getInstance().loadBuiltinCapesFromServer(this.builtinCapes);
        }
    }
}
