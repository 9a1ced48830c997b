/*
 * Set-cape packet for a custom cape, carrying the image bytes Base64-encoded; toC2SPacket fills it
 * from the cape's texture.
 */
package com.jallenex.bettercapes.websocket.packet.c2s.setcape;

public class SetCapeCustomC2SPacket extends SetCapeC2SPacket {
	public String capeDataBase64;

	public SetCapeCustomC2SPacket(String capeDataBase64, boolean changedByOtherInstance) {
		super(CapeType.TYPE_CUSTOM, changedByOtherInstance);
		this.capeDataBase64 = capeDataBase64;
	}
}
