/*
 * Set-cape packet naming a built-in cape by its integer capeId; the base constructor also records
 * TYPE_BUILTIN.
 */
package com.jallenex.bettercapes.websocket.packet.c2s.setcape;

public class SetCapeBuiltinC2SPacket extends SetCapeC2SPacket {
	public int capeId;

	public SetCapeBuiltinC2SPacket(int capeId, boolean changedByOtherInstance) {
		super(CapeType.TYPE_BUILTIN, changedByOtherInstance);
		this.capeId = capeId;
	}
}
