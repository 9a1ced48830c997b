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
			PlayerCapeDataHandler.getInstance().setPlayerCape(playerData.uuid, playerData.cape);
	}
}
