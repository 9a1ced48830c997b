/*
 * Client-to-server reply telling the server whether joinServer succeeded for the given
 * authentication server id; AuthenticationServerIdS2CPacket builds and sends it.
 */
package com.jallenex.bettercapes.websocket.packet.c2s;

public class AuthenticationResultC2SPacket extends C2SPacket {
	public boolean success;
	public String authenticationServerId;

	public AuthenticationResultC2SPacket(boolean success, String authenticationServerId) {
		super(C2SPacketType.AUTHENTICATION_RESULT_C2S_PACKET);
		this.success = success;
		this.authenticationServerId = authenticationServerId;
	}
}
