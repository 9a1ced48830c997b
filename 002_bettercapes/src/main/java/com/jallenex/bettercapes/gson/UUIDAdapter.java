/*
 * Gson deserializer that accepts a UUID as a plain string or as an object with a UUID or uuid
 * field, either dashed or as 32 hex digits. Null or blank input gives null, and unrecognised
 * shapes give a fixed fallback value.
 */
package com.jallenex.bettercapes.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.UUID;

public final class UUIDAdapter implements JsonDeserializer<UUID> {
    @Override
    public UUID deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) {
        if (json == null || json.isJsonNull()) return null;

        if (json.isJsonPrimitive()) {
            return parseUuidString(json.getAsString());
        }

        if (json.isJsonObject()) {
            JsonObject obj = json.getAsJsonObject();

            JsonElement value = null;
            // The upper-case key is checked first, so it wins when both are present; a value that
            // is not a primitive gives the fallback.
            if (obj.has("UUID")) value = obj.get("UUID");
            else if (obj.has("uuid")) value = obj.get("uuid");

            if (value != null && value.isJsonPrimitive()) {
                return parseUuidString(value.getAsString());
            }

            return new UUID(0L, 0L);
        }

        return new UUID(0L, 0L);
    }

    private UUID parseUuidString(String raw) {
        if (raw == null) return null;
        raw = raw.trim();
        if (raw.isEmpty()) return null;

        // Any dash sends the string to UUID.fromString, and a rejection there fails the whole
        // parse, whereas bad undashed input only gives the fallback.
        if (raw.indexOf('-') >= 0) {
            try {
                return UUID.fromString(raw);
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("Invalid UUID: " + raw, e);
            }
        }

        // Undashed 32-digit hex form, as used by Mojang's API
        String hex = raw.toLowerCase(Locale.ROOT);
        if (!hex.matches("[0-9a-f]{32}")) {
            return new UUID(0L, 0L);
        }

        // Inserts dashes in the 8-4-4-4-12 layout: 0123456789ABCDEF0123456789abcdef becomes
        // 01234567-89ab-cdef-0123-456789abcdef after lower-casing.
        String dashed =
                hex.substring(0, 8) + "-" +
                        hex.substring(8, 12) + "-" +
                        hex.substring(12, 16) + "-" +
                        hex.substring(16, 20) + "-" +
                        hex.substring(20);

        try {
            return UUID.fromString(dashed);
        } catch (IllegalArgumentException e) {
            return new UUID(0L, 0L);
        }
    }
}
