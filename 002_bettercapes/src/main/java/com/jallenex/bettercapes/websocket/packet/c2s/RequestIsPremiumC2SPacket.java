/*
 * Payload-free client-to-server packet requesting the premium status.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class RequestIsPremiumC2SPacket extends C2SPacket
{
	public RequestIsPremiumC2SPacket()
	{
		super(C2SPacket.C2SPacketType.REQUEST_IS_PREMIUM_S2C_PACKET);
	}
}
