/*
 * Set-cape packet typed TYPE_NONE with nothing beyond the base fields.
 */
package com.jallenex.bettercapes.websocket.packet.c2s.setcape;

public class SetCapeNoneC2SPacket extends SetCapeC2SPacket {
	public SetCapeNoneC2SPacket(boolean changedByOtherInstance) {
		super(CapeType.TYPE_NONE, changedByOtherInstance);
	}
}
