/*
 * Set-cape packet typed TYPE_DEFAULT with nothing beyond the base fields.
 */
package com.jallenex.bettercapes.websocket.packet.c2s.setcape;

public class SetCapeDefaultC2SPacket extends SetCapeC2SPacket {
	public SetCapeDefaultC2SPacket(boolean changedByOtherInstance) {
		super(CapeType.TYPE_DEFAULT, changedByOtherInstance);
	}
}
