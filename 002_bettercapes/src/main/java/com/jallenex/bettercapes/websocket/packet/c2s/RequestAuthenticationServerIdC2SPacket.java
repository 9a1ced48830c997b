/*
 * Payload-free packet whose REQUEST_SERVER_ID_C2S_PACKET type alone forms the request;
 * HandshakeS2CPacket sends it.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class RequestAuthenticationServerIdC2SPacket extends C2SPacket {
	public RequestAuthenticationServerIdC2SPacket() {
		super(C2SPacketType.REQUEST_SERVER_ID_C2S_PACKET);
	}
}
