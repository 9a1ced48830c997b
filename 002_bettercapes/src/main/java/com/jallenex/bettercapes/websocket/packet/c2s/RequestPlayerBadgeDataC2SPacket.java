/*
 * Requests badge data for the given player UUIDs; the caller's array is stored as is.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

import java.util.UUID;

public class RequestPlayerBadgeDataC2SPacket extends C2SPacket {
    public UUID[] requestedPlayers;

    public RequestPlayerBadgeDataC2SPacket(UUID[] requestedPlayers) {
        this.requestedPlayers = requestedPlayers;
    }
}
