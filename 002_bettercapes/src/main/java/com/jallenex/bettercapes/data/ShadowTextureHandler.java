/*
 * Keeps a Base64 PNG for each cosmetic type and registers it as a texture on first request. The
 * identifier is then cached per type in an EnumMap, so each texture is registered once for the
 * shared instance returned by getInstance.
 */
package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.util.Base64;
import java.util.EnumMap;

public class ShadowTextureHandler {
    private final static ShadowTextureHandler INSTANCE = new ShadowTextureHandler();
    private final EnumMap<Cosmetic.CosmeticType, String> textureData = new EnumMap<>(Cosmetic.CosmeticType.class);
    private final EnumMap<Cosmetic.CosmeticType, IdentifierWrapper> textureIdentifiers = new EnumMap<>(Cosmetic.CosmeticType.class);

    public ShadowTextureHandler() {
        // Half transparent black textures in the base size of each cosmetic type, drawn behind the cosmetic as its shadow
        textureData.put(Cosmetic.CosmeticType.CAPE, "iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAYAAACinX6EAAAAPUlEQVR42u3QMQEAAAjAoEU3uj2UgwJUzXMCBAgQIECAAAECBAgQIECAAAECBAgQIECAAAECBAgQIEDAdQvjswA9hiud4AAAAABJRU5ErkJggg==");
        textureData.put(Cosmetic.CosmeticType.EARS, "iVBORw0KGgoAAAANSUhEUgAAABwAAAAHCAYAAAAbHC3MAAAAFklEQVR42mNgYGBooDMetXDUwkFuIQDf4WIBmBLroQAAAABJRU5ErkJggg==");
    }

    public static ShadowTextureHandler getInstance() {
        return INSTANCE;
    }

    public IdentifierWrapper getTextureIdentifier(Cosmetic.CosmeticType cosmeticType) {
        // Lazily decodes and registers the type's data. A type with no entry makes the decoder
        // receive null and throw. A failed registration leaves no mapping, so the next call
        // retries.
        return textureIdentifiers.computeIfAbsent(cosmeticType, type -> IdentifierWrapper.fromIdentifier(TextureRegistry.registerTexture(Base64.getDecoder().decode(textureData.get(type)))));
    }
}
