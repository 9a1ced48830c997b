/*
 * Gson deserializer that chooses the concrete S2CPacket subclass from the JSON "type" through
 * S2CPacket.typeToClassMap. Cape-update packets are dispatched again on their "capeType" through
 * UpdateClientCapeS2CPacket.typeToClassMap. Player-data packets are assembled by hand, so each
 * requestedData element becomes the PlayerData subclass its own capeType names. Any type missing
 * from these maps shows an error toast and yields null instead of a packet.
 */
package com.jallenex.bettercapes.websocket.packet.s2c;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.websocket.packet.c2s.setcape.SetCapeC2SPacket;
import com.jallenex.bettercapes.websocket.packet.s2c.playerdata.PlayerData;
import com.jallenex.bettercapes.websocket.packet.s2c.playerdata.PlayerDataS2CPacket;
import com.jallenex.bettercapes.websocket.packet.s2c.updatecape.UpdateClientCapeS2CPacket;

import java.lang.reflect.Type;

public class ResponseDeserializer implements JsonDeserializer<S2CPacket> {
	@Override
	public S2CPacket deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject jsonObject = json.getAsJsonObject();

		S2CPacket.S2CPacketType s2CPacketType = context.deserialize(jsonObject.get("type"), S2CPacket.S2CPacketType.class);

		Class<?> responseClass = S2CPacket.typeToClassMap.get(s2CPacketType);
		if (responseClass == null) {
			BetterCapes.showInfoToast("Error!", "Client received unknown S2CPacket type [+ " + jsonObject.get("type") + "] + ! (Are you on the newest version?)");
			return null;
		}

		if (s2CPacketType == S2CPacket.S2CPacketType.UPDATE_CLIENT_CAPE_S2C_PACKET) {
			SetCapeC2SPacket.CapeType capeType = context.deserialize(jsonObject.get("capeType"), SetCapeC2SPacket.CapeType.class);

			Class<?> playerDataClass = UpdateClientCapeS2CPacket.typeToClassMap.get(capeType);
			if (playerDataClass == null) {
				BetterCapes.showInfoToast("Error!", "Client received unknown cape type [+ " + jsonObject.get("capeType") + "] + ! (Are you on the newest version?)");
				return null;
			}

			// The whole object is handed to the cape-specific class, so its top-level fields, not
			// a nested part, fill that class.
			return context.deserialize(json, playerDataClass);
		} else if (s2CPacketType == S2CPacket.S2CPacketType.PLAYER_DATA_S2C_PACKET) {
			// Deserialize special requestedData array
			boolean success = jsonObject.get("success").getAsBoolean();
			// success and message are read directly because this branch builds PlayerDataS2CPacket
			// itself instead of using Gson's mapping of the packet class.
			String message = jsonObject.get("message").getAsString();

			JsonArray dataArray = jsonObject.getAsJsonArray("requestedData");
			// The result array matches the JSON array's length; an empty requestedData yields a
			// packet with zero entries.
			PlayerData[] requestedData = new PlayerData[dataArray.size()];
			for (int i = 0; i < dataArray.size(); i++) {
				JsonObject playerDataObject = dataArray.get(i).getAsJsonObject();

				SetCapeC2SPacket.CapeType capeType = context.deserialize(playerDataObject.get("capeType"), SetCapeC2SPacket.CapeType.class);
				Class<?> playerDataClass = PlayerData.typeToClassMap.get(capeType);
				// One unknown capeType discards the whole packet. With three entries and the
				// second unknown, the first entry, already built, is lost too.
				if (playerDataClass == null) {
					BetterCapes.showInfoToast("Error!", "Client received unknown cape type [+ " + playerDataObject.get("capeType") + "] + ! (Are you on the newest version?)");
					return null;
				}

				requestedData[i] = context.deserialize(playerDataObject, playerDataClass);
			}

			return new PlayerDataS2CPacket(success, message, requestedData);
		}

		// Every other known type is mapped straight onto the class found in
		// S2CPacket.typeToClassMap.
		return context.deserialize(json, responseClass);
	}
}
