/*
 * Turns a JSON object into an ordered map from ConfigHandler.ConfigEntryType to text.
 * LinkedHashMap keeps the file's key order, and keys that are not exact enum constant names are
 * skipped silently.
 */
package com.jallenex.bettercapes.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jallenex.bettercapes.config.ConfigHandler;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigEntryMapAdapter implements JsonDeserializer<Map<ConfigHandler.ConfigEntryType, String>> {
    @Override
    public Map<ConfigHandler.ConfigEntryType, String> deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext ctx
    ) throws JsonParseException {
        if (!json.isJsonObject()) throw new JsonParseException("Expected object for config map");
        JsonObject obj = json.getAsJsonObject();

        Map<ConfigHandler.ConfigEntryType, String> out = new LinkedHashMap<>();

        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            try {
                // valueOf is case-sensitive and throws IllegalArgumentException for unknown names,
                // which the catch turns into a skipped entry.
                ConfigHandler.ConfigEntryType key = ConfigHandler.ConfigEntryType.valueOf(e.getKey());

                JsonElement val = e.getValue();
                String stored;

                // A JSON null is stored as a null value and a string is stored unquoted; anything
                // else keeps its JSON text, so 5 becomes "5" and {"a":1} stays {"a":1}.
                if (val == null || val.isJsonNull()) stored = null;
                else if (val.isJsonPrimitive() && val.getAsJsonPrimitive().isString()) stored = val.getAsString();
                else stored = val.toString();

                out.put(key, stored);
            } catch (IllegalArgumentException ignored) {}
        }

        return out;
    }
}
