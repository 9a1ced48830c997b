/*
 * Keeps a Base64 PNG for each cosmetic type and registers it as a texture the first time that type
 * is requested. The identifier is then cached per type in an EnumMap of the shared instance
 * returned by getInstance, so repeated requests give the same registered texture.
 */
package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.util.Base64;
import java.util.EnumMap;

public class UnknownTextureHandler {
    private final static UnknownTextureHandler INSTANCE = new UnknownTextureHandler();
    private final EnumMap<Cosmetic.CosmeticType, String> textureData = new EnumMap<>(Cosmetic.CosmeticType.class);
    private final EnumMap<Cosmetic.CosmeticType, IdentifierWrapper> textureIdentifiers = new EnumMap<>(Cosmetic.CosmeticType.class);

    public UnknownTextureHandler() {
        // Grey textures in the base size of each cosmetic type, the cape with a question mark on its front
        textureData.put(Cosmetic.CosmeticType.CAPE, "iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAYAAACinX6EAAAAUUlEQVR42u3VsQ3AMAgAQUZncyel5dKiCOFOYgBeWI54ZeaqnOikevl2EQQQQAABztmNC3AufRvhN09gdICRT6Bieb+AC3ABAgggAAAAAPBRD6gurh9Ee/Y6AAAAAElFTkSuQmCC");
        textureData.put(Cosmetic.CosmeticType.EARS, "iVBORw0KGgoAAAANSUhEUgAAABwAAAAHCAYAAAAbHC3MAAAAIUlEQVR42mNgAIKGhob/pGAGKCBLH6maKMWjFo5aSDIGAM1t31CnYAFgAAAAAElFTkSuQmCC");
    }

    public static UnknownTextureHandler getInstance() {
        return INSTANCE;
    }

    public IdentifierWrapper getTextureIdentifier(Cosmetic.CosmeticType cosmeticType) {
        // The type's data is decoded and registered only once. A type with no entry makes the
        // decoder receive null and throw. A failed registration stores nothing, so the next
        // request retries.
        return textureIdentifiers.computeIfAbsent(cosmeticType, type -> IdentifierWrapper.fromIdentifier(TextureRegistry.registerTexture(Base64.getDecoder().decode(textureData.get(type)))));
    }
}
