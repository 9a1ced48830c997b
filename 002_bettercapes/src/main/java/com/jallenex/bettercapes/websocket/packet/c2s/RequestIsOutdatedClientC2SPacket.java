/*
 * Payload-free client-to-server packet asking the server whether this client is outdated.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class RequestIsOutdatedClientC2SPacket extends C2SPacket
{
	public RequestIsOutdatedClientC2SPacket()
	{
		super(C2SPacket.C2SPacketType.REQUEST_IS_OUTDATED_CLIENT_S2C_PACKET);
	}
}
