/*
 * Holds a Base64 PNG template for each cosmetic type in a shared instance. The data is handed back
 * as raw text and is never registered as a texture here.
 */
package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.data.cosmetic.Cosmetic;

import java.util.EnumMap;

public class TemplateHandler {
    private final static TemplateHandler INSTANCE = new TemplateHandler();
    private final EnumMap<Cosmetic.CosmeticType, String> templateData = new EnumMap<>(Cosmetic.CosmeticType.class);

    public TemplateHandler() {
        // Base64 PNG templates in the base size of each cosmetic type, every face of the model in its own colour
        templateData.put(Cosmetic.CosmeticType.CAPE, "iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAYAAACinX6EAAAAeUlEQVR42u3QoQ2AMBCF4RunQ6Cr0Z3kNBqNZgiGYIjuchQSEuQTiCb9/+a5E81n1oo6h7JzT9Ls0xHa89Ol2d+5e+SlSrtva87ShgcoW3k2tU8re+/Tqg0AAAAAAAAAAAAAAAAAAAAAADoMAAAAAGBoACIiIiLqvAu+UWgnuDd/jAAAAABJRU5ErkJggg==");
        templateData.put(Cosmetic.CosmeticType.EARS, "iVBORw0KGgoAAAANSUhEUgAAABwAAAAHCAYAAAAbHC3MAAAANElEQVR42mNgAIL/dwL+Y8MnFmhgxQxQQJa+ioqK/25Nd7BikNwdNzesmFx9oxaOWkiyPgCpIek0YdH5kgAAAABJRU5ErkJggg==");
    }

    public static TemplateHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the Base64 text itself, or null for a type with no entry, so callers must decode it
     * before use.
     */
    public String getTextureIdentifier(Cosmetic.CosmeticType cosmeticType) {
        return templateData.get(cosmeticType);
    }
}
