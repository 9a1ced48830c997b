/*
 * Receives tab list data for the requested players and stores one badge entry per player, keyed by
 * UUID, in the PlayerDataHandler singleton.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.data.PlayerDataHandler;

import java.util.List;
import java.util.UUID;

public class TabListDataS2CPacket extends S2CPacket
{
	/** tab list data of the requested players */
	public List<TabListData> requestedData;
	
	@Override
	public void handleResponse()
	{
		for(TabListData tabListData : this.requestedData)
			PlayerDataHandler.getInstance().setBadgeData(tabListData.uuid, new PlayerDataHandler.PlayerBadgeData(tabListData.uuid, tabListData.state, tabListData.isPremium));
	}
	
	public record TabListData(UUID uuid, boolean state, boolean isPremium) {}
}
