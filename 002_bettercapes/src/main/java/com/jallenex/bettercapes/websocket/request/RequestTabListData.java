/*
 * Asks for tab-list data on the given player UUIDs as a REQUEST_TAB_LIST_DATA request; the array
 * is stored as passed.
 */
package com.jallenex.bettercapes.websocket.request;

import com.jallenex.bettercapes.utils.UUID;

public class RequestTabListData extends Request {
    public UUID[] requestedPlayers;

    public RequestTabListData(UUID[] requestedPlayers) {
        super(RequestType.REQUEST_TAB_LIST_DATA);
        this.requestedPlayers = requestedPlayers;
    }
}
