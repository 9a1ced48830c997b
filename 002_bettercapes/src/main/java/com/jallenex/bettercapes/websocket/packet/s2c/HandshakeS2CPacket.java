/*
 * Server's handshake reply. Handling it clears the PlayerDataHandler and TabListDataHandler data,
 * then requests an authentication server id and the built-in capes, sending the hash of the capes
 * already loaded. The success flag is not consulted.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.data.PlayerDataHandler;
import com.jallenex.bettercapes.data.TabListDataHandler;
import com.jallenex.bettercapes.websocket.Websocket;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestAuthenticationServerIdC2SPacket;
import com.jallenex.bettercapes.websocket.packet.c2s.RequestBuiltinCapesC2SPacket;

public class HandshakeS2CPacket extends S2CPacket {
	public HandshakeS2CPacket(boolean success, String message) {
		super(success, message, S2CPacketType.HANDSHAKE_S2C_PACKET);
	}

	@Override
	public void handleResponse() {
		PlayerDataHandler.getInstance().resetData();
		TabListDataHandler.getInstance().resetData();

		// Both resets run before either request is sent.
		Websocket.getInstance().sendC2SPacket(new RequestAuthenticationServerIdC2SPacket());
		Websocket.getInstance().sendC2SPacket(new RequestBuiltinCapesC2SPacket(BuiltinCapesHandler.getInstance().getLoadedCapesHash()));
	}
}
