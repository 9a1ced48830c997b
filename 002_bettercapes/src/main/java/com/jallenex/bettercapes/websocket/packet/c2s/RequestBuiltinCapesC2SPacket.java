package com.jallenex.bettercapes.websocket.packet.c2s;

public class RequestBuiltinCapesC2SPacket extends C2SPacket
{
	/** the builtin capes hash to compare on the server */
	public String capesHash;
	
	public RequestBuiltinCapesC2SPacket(String capesHash)
	{
		super(C2SPacket.C2SPacketType.REQUEST_BUILTIN_CAPES_C2S_PACKET);
		this.capesHash = capesHash;
	}
}
