/*
 * Asks for player data on the given player UUIDs as a REQUEST_PLAYER_DATA request; the array is
 * stored as passed.
 */
package com.jallenex.bettercapes.websocket.request;

import com.jallenex.bettercapes.utils.UUID;

public class RequestPlayerData extends Request {
    public UUID[] requestedPlayers;

    public RequestPlayerData(UUID[] requestedPlayers) {
        super(RequestType.REQUEST_PLAYER_DATA);
        this.requestedPlayers = requestedPlayers;
    }
}
