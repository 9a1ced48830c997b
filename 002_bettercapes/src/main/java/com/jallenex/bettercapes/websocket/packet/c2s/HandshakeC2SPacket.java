/*
 * Client-to-server packet carrying a public key as a string under the HANDSHAKE_C2S_PACKET type.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class HandshakeC2SPacket extends C2SPacket {
	public String publicKey;

	public HandshakeC2SPacket(String publicKey) {
		super(C2SPacketType.HANDSHAKE_C2S_PACKET);
		this.publicKey = publicKey;
	}
}
