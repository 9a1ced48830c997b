/*
 * Client-to-server packet carrying the UUIDs of the players whose tab list data the client
 * requests.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

import com.jallenex.bettercapes.utils.UUID;

public class RequestTabListDataC2SPacket extends C2SPacket
{
	/** list of requested players uuids */
	public UUID[] requestedPlayers;
	
	public RequestTabListDataC2SPacket(UUID[] requestedPlayers)
	{
		super(C2SPacket.C2SPacketType.REQUEST_TAB_LIST_DATA_C2S_PACKET);
		// The array reference is stored as given, and null is not rejected.
		this.requestedPlayers = requestedPlayers;
	}
}
