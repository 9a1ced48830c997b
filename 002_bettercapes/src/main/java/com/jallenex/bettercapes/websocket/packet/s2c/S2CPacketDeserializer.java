/*
 * Gson deserializer that reads the JSON "type" field, looks up the matching S2CPacket subclass in
 * S2CPacket.typeToClassMap and deserializes the whole object as that class. An unmapped type gives
 * a toast and null.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenex.bettercapes.BetterCapes;

import java.lang.reflect.Type;

public class S2CPacketDeserializer implements JsonDeserializer<S2CPacket>
{
	@Override
	public S2CPacket deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	{
		JsonObject jsonObject = json.getAsJsonObject();
		S2CPacket.S2CPacketType packetType = context.deserialize(jsonObject.get("type"), S2CPacket.S2CPacketType.class);
		
		// A type missing from the map, or a name Gson could not match to an enum constant, leaves
		// responseClass null.
		Class<?> responseClass = S2CPacket.typeToClassMap.get(packetType);
		
		if(responseClass == null)
		{
			// an unknown type name deserializes to null, so show the raw value instead
			String typeName = packetType == null ? String.valueOf(jsonObject.get("type")) : packetType.name();
			BetterCapes.showInfoToast("Error!", "Client received unknown S2CPacket type [+ " + typeName + "] + ! (Are you on the newest version?)");
			return null;
		}
		
		return context.deserialize(json, responseClass);
	}
}
