/*
 * Carries the hash of the built-in capes already loaded, sent as a REQUEST_BUILTIN_CAPES request.
 */
package com.jallenex.bettercapes.websocket.request;

public class RequestBuiltinCapes extends Request {
    public String loadedCapesHash;

    public RequestBuiltinCapes(String loadedCapesHash) {
        super(RequestType.REQUEST_BUILTIN_CAPES);
        this.loadedCapesHash = loadedCapesHash;
    }
}
