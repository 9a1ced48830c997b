/*
 * Server's answer to an authentication attempt. Handling it sends the stored ConfigHandler player
 * data through Websocket.updatePlayerCapeData with false, regardless of the success flag.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.websocket.Websocket;

public class AuthenticationResultS2CPacket extends S2CPacket {
	public AuthenticationResultS2CPacket(boolean success, String message, S2CPacketType type) {
		super(success, message, type);
	}

	@Override
	public void handleResponse() {
		Websocket.getInstance().updatePlayerCapeData(ConfigHandler.getInstance().getPlayerData(), false);
	}
}
