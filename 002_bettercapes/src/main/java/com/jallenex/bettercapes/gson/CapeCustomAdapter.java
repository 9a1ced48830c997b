/*
 * Builds a CapeCustom from several JSON layouts, tolerating missing or malformed fields.
 * deserialize reads the UUID, name and favourite flag, then takes frames from the first source
 * present: capeTexture.frames, a root frames array, or a single root capeDataBase64 string, and
 * otherwise an empty list. Each frame entry goes through parseFrameElement, and entries it cannot
 * use are dropped rather than failing the parse.
 */
package com.jallenex.bettercapes.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jallenex.bettercapes.data.cape.CapeCustom;
import com.jallenex.bettercapes.data.cape.CapeTexture;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class CapeCustomAdapter implements JsonDeserializer<CapeCustom> {

    /**
     * Frame delay in milliseconds, used when a frame gives no delay or one that cannot be read.
     */
    private static final int DEFAULT_DELAY = 100;

    @Override
    public CapeCustom deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
        if (json == null || json.isJsonNull()) return null;
        if (!json.isJsonObject()) throw new JsonParseException("Expected CapeCustom to be a JSON object");

        JsonObject obj = json.getAsJsonObject();

        UUID capeUUID = readUUID(obj, ctx);
        String name = readString(obj, "name", "");
        boolean favourite = readBoolean(obj, "favourite", false);

        List<CapeTexture.Frame> frames = null;

        // A capeTexture.frames array wins even when it is empty or all its entries are dropped,
        // because an empty list is not null and stops the later fallbacks.
        if (obj.has("capeTexture") && obj.get("capeTexture").isJsonObject()) {
            frames = readFramesFromCapeTextureObject(obj.getAsJsonObject("capeTexture"));
        }

        if (frames == null) {
            frames = readFramesFromRootFramesArray(obj);
        }

        if (frames == null && obj.has("capeDataBase64") && obj.get("capeDataBase64").isJsonPrimitive()) {
            String single = obj.get("capeDataBase64").getAsString();
            if (single != null && !single.isEmpty()) {
                frames = Collections.singletonList(new CapeTexture.Frame(single, DEFAULT_DELAY));
            }
        }

        if (frames == null) frames = new ArrayList<>();

        CapeTexture capeTexture = new CapeTexture(frames);
        // name and favourite are set after construction because the constructor resets them to
        // empty and false.
        CapeCustom result = new CapeCustom(capeTexture, capeUUID);
        result.name = name;
        result.favourite = favourite;
        return result;
    }

    private static List<CapeTexture.Frame> readFramesFromCapeTextureObject(JsonObject capeTextureObj) {
        if (capeTextureObj.has("frames") && capeTextureObj.get("frames").isJsonArray()) {
            return parseFramesArray(capeTextureObj.getAsJsonArray("frames"));
        }
        return null;
    }

    private static List<CapeTexture.Frame> readFramesFromRootFramesArray(JsonObject root) {
        if (root.has("frames") && root.get("frames").isJsonArray()) {
            return parseFramesArray(root.getAsJsonArray("frames"));
        }
        return null;
    }

    private static List<CapeTexture.Frame> parseFramesArray(JsonArray arr) {
        List<CapeTexture.Frame> out = new ArrayList<>(arr.size());
        for (JsonElement el : arr) {
            CapeTexture.Frame frame = parseFrameElement(el);
            if (frame != null) out.add(frame);
        }
        return out;
    }

    private static CapeTexture.Frame parseFrameElement(JsonElement el) {
        if (el == null || el.isJsonNull()) return null;

        // A bare string element is taken as Base64 image data with the default delay.
        if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString()) {
            String base64 = el.getAsString();
            if (base64 == null || base64.isEmpty()) return null;
            return new CapeTexture.Frame(base64, DEFAULT_DELAY);
        }

        if (el.isJsonObject()) {
            JsonObject fo = el.getAsJsonObject();

            String base64 = null;
            // The image data key is tried as capeDataBase64, then data, then cape; the first
            // primitive present wins even if it is empty, and an empty value then drops the frame.
            if (fo.has("capeDataBase64") && fo.get("capeDataBase64").isJsonPrimitive()) {
                base64 = fo.get("capeDataBase64").getAsString();
            } else if (fo.has("data") && fo.get("data").isJsonPrimitive()) {
                base64 = fo.get("data").getAsString();
            } else if (fo.has("cape") && fo.get("cape").isJsonPrimitive()) {
                base64 = fo.get("cape").getAsString();
            }

            if (base64 == null || base64.isEmpty()) return null;

            int delay = DEFAULT_DELAY;
            // In the same way, delay beats frameDelay, and a value getAsInt cannot read keeps 100;
            // for example, {"data":"...","frameDelay":50} gives a 50 ms frame.
            if (fo.has("delay") && fo.get("delay").isJsonPrimitive()) {
                try { delay = fo.get("delay").getAsInt(); } catch (Exception ignored) {}
            } else if (fo.has("frameDelay") && fo.get("frameDelay").isJsonPrimitive()) {
                try { delay = fo.get("frameDelay").getAsInt(); } catch (Exception ignored) {}
            }

            return new CapeTexture.Frame(base64, delay);
        }

        // Numbers, booleans and arrays are dropped.
        return null;
    }

    /**
     * A missing or null capeUUID gives null. Otherwise the context's UUID deserializer is tried
     * first, then UUID.fromString, and if both throw, the cape gets a fresh random UUID.
     */
    private static UUID readUUID(JsonObject obj, JsonDeserializationContext ctx) {
        if (!obj.has("capeUUID") || obj.get("capeUUID").isJsonNull()) return null;
        try {
            return ctx.deserialize(obj.get("capeUUID"), UUID.class);
        } catch (Exception ignored) {
            try {
                return UUID.fromString(obj.get("capeUUID").getAsString());
            } catch (Exception ignored2) {
                return UUID.randomUUID();
            }
        }
    }

    private static String readString(JsonObject obj, String key, String def) {
        // Only JSON primitives are read; objects and arrays fall back to def, so a number or
        // boolean name comes back as its text.
        if (!obj.has(key) || !obj.get(key).isJsonPrimitive()) return def;
        try {
            return obj.get(key).getAsString();
        } catch (Exception ignored) {
            return def;
        }
    }

    private static boolean readBoolean(JsonObject obj, String key, boolean def) {
        // As with readString, objects and arrays give def.
        if (!obj.has(key) || !obj.get(key).isJsonPrimitive()) return def;
        try {
            return obj.get(key).getAsBoolean();
        } catch (Exception ignored) {
            return def;
        }
    }
}
