/*
 * Stores the server's verdict on whether this mod version is outdated and tells the user about it.
 * handleResponse saves the flag and the whole packet as JSON in the config, and it starts
 * handleOnOutdatedClient asynchronously only when the stored flag was not already true.
 * handleOnOutdatedClient reads both entries back. It clears them when the packet is missing or its
 * newestVersion is "1.5", and otherwise opens OutdatedClientScreen or shows a toast.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.config.ConfigHandler;
import com.jallenex.bettercapes.screen.OutdatedClientScreen;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_442;

public class OutdatedClientS2CPacket extends S2CPacket
{
	/** if this is true, the profile is outdated and should show either the alert or the screen below */
	public boolean outdated;
	/** the newest version of the mod e.g. 1.5 */
	public String newestVersion;
	/** modrinth url for downloading */
	public String modrinthUrl;
	/** curseforge url for downloading */
	public String curseforgeUrl;
	/** messages to display on the outdated client screen */
	public String[] messages;
	/** true for screen, false for alert */
	public boolean showScreen;
	
	@Override
	public void handleResponse()
	{
		// A current client clears both entries, so a later outdated report will notify again.
		if(!this.outdated)
		{
			ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntryType.OUTDATED_CLIENT, String.valueOf(false));
			ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntryType.OUTDATED_CLIENT_DATA, "{}");
			return;
		}
		
		boolean alreadyShowedOutdatedMessage = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntryType.OUTDATED_CLIENT, Boolean.class);
		ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntryType.OUTDATED_CLIENT, String.valueOf(true));
		ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntryType.OUTDATED_CLIENT_DATA, BetterCapes.getGson().toJson(this));
		
		// Runs off the calling thread because handleOnOutdatedClient may sleep for up to 50
		// seconds.
		if(!alreadyShowedOutdatedMessage)
			CompletableFuture.runAsync(OutdatedClientS2CPacket::handleOnOutdatedClient);
	}
	
	public static void handleOnOutdatedClient()
	{
		if(!ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntryType.OUTDATED_CLIENT, Boolean.class))
			return;
		
		OutdatedClientS2CPacket packet = ConfigHandler.getInstance().getEntry(ConfigHandler.ConfigEntryType.OUTDATED_CLIENT_DATA, OutdatedClientS2CPacket.class);
		
		if(packet == null || packet.newestVersion.equals("1.5"))
		{
			ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntryType.OUTDATED_CLIENT, String.valueOf(false));
			ConfigHandler.getInstance().setEntry(ConfigHandler.ConfigEntryType.OUTDATED_CLIENT_DATA, "{}");
			return;
		}
		
		if(packet.showScreen)
		{
			class_310 client = class_310.method_1551();
			
			// wait for title screen
			long startTime = System.currentTimeMillis();
			
			// Polls every 100 ms until field_1755 holds a class_442 or 50000 ms pass, and an
			// interrupt only ends one sleep.
			while(!(client.field_1755 instanceof class_442) && (System.currentTimeMillis() - startTime <= 50000L))
				try { Thread.sleep(100); } catch(InterruptedException ignored) {}
			
			// After a timeout no screen is opened, and the screen in field_1755 is passed to
			// OutdatedClientScreen.
			if(System.currentTimeMillis() - startTime < 50000L)
				client.execute(() -> client.method_1507(new OutdatedClientScreen(packet.modrinthUrl, packet.curseforgeUrl, packet.messages, client.field_1755)));
		}
		else
			BetterCapes.showInfoToast("Outdated Better Capes Mod!", "Newest Version: " + packet.newestVersion);
	}
}
