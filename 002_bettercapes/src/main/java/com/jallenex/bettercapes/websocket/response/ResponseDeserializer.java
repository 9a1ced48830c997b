/*
 * Gson deserializer that picks a concrete Response subclass from the JSON "type" field through
 * Response.typeToClassMap. Two types need a second lookup on a nested "capeType".
 * RESPONSE_UPDATE_CLIENT_CAPE takes its class from ResponseUpdateClientCape.typeToClassMap.
 * RESPONSE_PLAYER_DATA_MESSAGE resolves each element of "requestedData" through
 * PlayerData.typeToClassMap and then builds the message by hand. A type or cape type with no
 * mapped class shows an error toast and yields null instead of throwing.
 */
package com.jallenex.bettercapes.websocket.response;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.websocket.request.setcape.RequestSetCape;
import com.jallenex.bettercapes.websocket.response.playerdata.PlayerData;
import com.jallenex.bettercapes.websocket.response.playerdata.ResponsePlayerDataMessage;
import com.jallenex.bettercapes.websocket.response.updatecape.ResponseUpdateClientCape;

import java.lang.reflect.Type;

public class ResponseDeserializer implements JsonDeserializer<Response> {
    @Override
    public Response deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        Response.ResponseType responseType = context.deserialize(jsonObject.get("type"), Response.ResponseType.class);
        Class<?> responseClass = Response.typeToClassMap.get(responseType);

        if (responseClass == null) {
            // Unknown enum names deserialize to null, so the raw value is shown
            BetterCapes.showInfoToast("Error!","Client received unknown Response type [+ "+jsonObject.get("type")+"] + ! (Are you on the newest version?)");
            return null;
        }

        // The whole object is deserialized into the cape-specific subclass, so that subclass reads
        // its fields from the same level as "type".
        if (responseType == Response.ResponseType.RESPONSE_UPDATE_CLIENT_CAPE) {
            RequestSetCape.CapeType capeType = context.deserialize(jsonObject.get("capeType"), RequestSetCape.CapeType.class);
            Class<?> playerDataClass = ResponseUpdateClientCape.typeToClassMap.get(capeType);

            if (playerDataClass == null) {
                BetterCapes.showInfoToast("Error!","Client received unknown cape type [+ "+jsonObject.get("capeType")+"] + ! (Are you on the newest version?)");
                return null;
            }

            return context.deserialize(json, playerDataClass);
        } else if (responseType == Response.ResponseType.RESPONSE_PLAYER_DATA_MESSAGE) {
            // All three keys must be present here: get returns null for a missing key, and the
            // next call on it then throws instead of showing a toast.
            boolean success = jsonObject.get("success").getAsBoolean();
            String message = jsonObject.get("message").getAsString();

            JsonArray dataArray = jsonObject.getAsJsonArray("requestedData");
            PlayerData[] requestedData = new PlayerData[dataArray.size()];

            // Entries are resolved one by one on their own capeType, and a single unknown entry
            // discards the whole response. For example, two valid entries and one unknown entry
            // yield null.
            for (int i = 0; i < dataArray.size(); i++) {
                JsonObject playerDataObject = dataArray.get(i).getAsJsonObject();
                RequestSetCape.CapeType capeType = context.deserialize(playerDataObject.get("capeType"), RequestSetCape.CapeType.class);
                Class<?> playerDataClass = PlayerData.typeToClassMap.get(capeType);

                if (playerDataClass == null) {
                    BetterCapes.showInfoToast("Error!","Client received unknown cape type [+ "+playerDataObject.get("capeType")+"] + ! (Are you on the newest version?)");
                    return null;
                }

                requestedData[i] = context.deserialize(playerDataObject, playerDataClass);
            }

            return new ResponsePlayerDataMessage(success, message, requestedData);
        } else {
            // Every other type maps directly to one class and needs no nested lookup.
            return context.deserialize(json, responseClass);
        }
    }
}
