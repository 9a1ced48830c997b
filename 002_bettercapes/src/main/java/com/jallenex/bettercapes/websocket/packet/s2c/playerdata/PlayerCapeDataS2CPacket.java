/*
 * Receives cape data for the requested players and records each player's cape in the
 * PlayerCapeDataHandler singleton.
 */
package com.jallenex.bettercapes.websocket.packet.s2c.playerdata;

import com.jallenex.bettercapes.data.PlayerCapeDataHandler;
import com.jallenex.bettercapes.websocket.packet.s2c.S2CPacket;

public class PlayerCapeDataS2CPacket extends S2CPacket
{
	/** cape data of the requested players */
	public PlayerData[] requestedData;
	
	@Override
	public void handleResponse()
	{
		for(PlayerData playerData : this.requestedData)
			PlayerCapeDataHandler.getInstance().setPlayerCape(java.util.UUID.fromString(playerData.uuid.toString().replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5")), playerData.cape);
	}
}
