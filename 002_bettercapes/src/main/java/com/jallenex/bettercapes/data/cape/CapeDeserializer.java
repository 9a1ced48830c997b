/*
 * Gson deserializer for the abstract Cape: it reads the "type" field, looks up the matching
 * subclass in Cape.typeToClassMap and passes the whole object back to the context to build that
 * subclass.
 */
package com.jallenex.bettercapes.data.cape;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.jallenex.bettercapes.BetterCapes;

import java.lang.reflect.Type;

public class CapeDeserializer implements JsonDeserializer<Cape> {
    @Override
    public Cape deserialize(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        Cape.CapeType capeType;

        try {
            capeType = context.deserialize(jsonObject.get("type"), Cape.CapeType.class);
        } catch (final JsonSyntaxException e) {
            // A type value Gson cannot read makes this cape null instead of failing the
            // surrounding parse.
            return null;
        }

        final Class<? extends Cape> capeClass = Cape.typeToClassMap.get(capeType);
        if (capeClass == null) {
            BetterCapes.getLogger().error("{} is not a valid packet type", String.valueOf(capeType));
            return null;
        }

        // Delegating with the concrete class lets Gson use that subclass's own registered
        // deserializer or its reflective field mapping.
        return context.deserialize(json, capeClass);
    }
}
