package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.data.cape.Cape;
import com.jallenex.bettercapes.data.cape.CapeCustom;
import com.jallenex.bettercapes.screen.CustomCosmeticSelectScreen;

import net.minecraft.class_310;

public class UpdateClientCapeS2CPacket extends S2CPacket
{
	/** the cape to set your custom cape to */
	public Cape cape;
	/** if true, your cape was changed by the server, if false, the cape was changed from another instance */
	public boolean changedByServer;
	
	@Override
	public void handleResponse()
	{
		ConfigHandler.getInstance().setPlayerCape(this.cape, false);
		
		if(this.cape instanceof CapeCustom capeCustom)
			ConfigHandler.getInstance().addCapeFromOtherInstance(capeCustom);
		
		if(class_310.method_1551().field_1755 instanceof CustomCosmeticSelectScreen customCapeSelectScreen)
			customCapeSelectScreen.reloadAndSetScreen();
		
		if(!this.changedByServer)
			BetterCapes.showInfoToast("Your Cape Was Changed On Another Instance!", "");
	}
}
