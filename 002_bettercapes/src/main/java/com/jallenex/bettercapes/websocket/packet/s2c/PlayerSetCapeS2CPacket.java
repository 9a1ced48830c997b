/*
 * Handles the server's reply to a cape change by showing an info toast, but only while one of four
 * cape or config screens is shown. On success the toast names the new cape type; on failure it
 * shows the server's message.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.cape.Cape;
import com.jallenex.bettercapes.screen.BuiltinCapeSelectScreen;
import com.jallenex.bettercapes.screen.ConfigScreen;
import com.jallenex.bettercapes.screen.CreateCustomCapeScreen;
import com.jallenex.bettercapes.screen.CustomCosmeticSelectScreen;

import net.minecraft.class_310;

public class PlayerSetCapeS2CPacket extends S2CPacket
{
	/** if false this was update from another instance */
	public boolean changedByThisInstance;
	/** if false, message contains failed message */
	public boolean success;
	/** failed message */
	public String message;
	/** the type of the cape that was just set */
	public Cape.CapeType capeType;
	
	@Override
	public void handleResponse()
	{
		// Unless the object held in field_1755 is one of these four screen types, the reply is
		// dropped without any toast.
		if(!(
				class_310.method_1551().field_1755 instanceof BuiltinCapeSelectScreen ||
				class_310.method_1551().field_1755 instanceof CreateCustomCapeScreen ||
				class_310.method_1551().field_1755 instanceof CustomCosmeticSelectScreen ||
				class_310.method_1551().field_1755 instanceof ConfigScreen)
		) return;
		
		if(this.success)
			BetterCapes.showInfoToast("Successfully updated cape to:", this.formatEnumName(this.capeType) + " Cape!");
		else
			BetterCapes.showInfoToast("Failed to update cape!", this.message);
	}
	
	/**
	 * Lowercases the constant name and capitalises its first letter, so FOO_BAR gives "Foo_bar"
	 * and underscores stay; null gives "null" instead of throwing.
	 */
	private String formatEnumName(Enum<?> e)
	{
		if(e == null)
			return "null";
		
		String name = e.name().toLowerCase();
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
