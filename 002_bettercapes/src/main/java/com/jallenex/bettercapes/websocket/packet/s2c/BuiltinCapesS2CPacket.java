package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.data.BuiltinCapesHandler;
import com.jallenex.bettercapes.data.cape.CapeTexture;

public class BuiltinCapesS2CPacket extends S2CPacket
{
	/** hash of the builtin capes sent by the server */
	public String capesHash;
	/** if this is false, you can keep your builtin capes */
	public boolean newCapes;
	public BuiltinCape[] builtinCapes;
	
	public static record BuiltinCape(String displayName, CapeTexture capeTexture, int capeId, boolean showInMenu) {}
	
	@Override
	public void handleResponse()
	{
		if(this.newCapes)
			BuiltinCapesHandler.getInstance().loadBuiltinCapesFromServer(this);
	}
}
