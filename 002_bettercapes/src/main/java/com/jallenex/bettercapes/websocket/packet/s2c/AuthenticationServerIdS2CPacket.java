/*
 * Holds an authentication server id sent by the server. Handling it calls joinServer on
 * method_1495 with method_1548's method_44717 and method_1674 values plus that id. It then sends
 * an AuthenticationResultC2SPacket that echoes the id along with the outcome.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.mojang.authlib.exceptions.AuthenticationException;
import com.jallenex.bettercapes.websocket.Websocket;
import com.jallenex.bettercapes.websocket.packet.c2s.AuthenticationResultC2SPacket;

import net.minecraft.class_310;

public class AuthenticationServerIdS2CPacket extends S2CPacket {
	public String authenticationServerId;

	public AuthenticationServerIdS2CPacket(boolean success, String message, String authenticationServerId) {
		super(success, message, S2CPacketType.AUTHENTICATION_SERVER_ID_C2S_PACKET);
		this.authenticationServerId = authenticationServerId;
	}

	@Override
	public void handleResponse() {
		sendAuthenticationRequest(authenticationServerId);
	}

	private void sendAuthenticationRequest(String authenticationServerId) {
		class_310 client = class_310.method_1551();

		boolean success;
		try {
			client.method_1495().joinServer(client.method_1548().method_44717(), client.method_1548().method_1674(), authenticationServerId);
			success = true;
		} catch (AuthenticationException e) {
			success = false;
		}

		Websocket.getInstance().sendC2SPacket(new AuthenticationResultC2SPacket(success, authenticationServerId));
	}
}
