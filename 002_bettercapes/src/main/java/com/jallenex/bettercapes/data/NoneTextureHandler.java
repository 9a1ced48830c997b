/*
 * Keeps a Base64 PNG for each cosmetic type and registers it as a texture the first time that type
 * is asked for. The resulting identifier is then cached in an EnumMap, so later calls return the
 * same texture. The single shared instance is reached through getInstance.
 */
package com.jallenex.bettercapes.data;

import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.registry.TextureRegistry;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

import java.util.Base64;
import java.util.EnumMap;

public class NoneTextureHandler {
    private final static NoneTextureHandler INSTANCE = new NoneTextureHandler();
    private final EnumMap<Cosmetic.CosmeticType, String> textureData = new EnumMap<>(Cosmetic.CosmeticType.class);
    private final EnumMap<Cosmetic.CosmeticType, IdentifierWrapper> textureIdentifiers = new EnumMap<>(Cosmetic.CosmeticType.class);

    public NoneTextureHandler() {
        // Fully transparent textures in the base size of each cosmetic type (64x32 cape, 28x7 ears)
        textureData.put(Cosmetic.CosmeticType.CAPE, "iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAYAAACinX6EAAAAHklEQVR42u3BAQ0AAADCoPdPbQ8HFAAAAAAAAADwbiAgAAGwRW23AAAAAElFTkSuQmCC");
        textureData.put(Cosmetic.CosmeticType.EARS, "iVBORw0KGgoAAAANSUhEUgAAABwAAAAHCAYAAAAbHC3MAAAAEElEQVR42mNgGAWjYBSgAQADFwABkogNpgAAAABJRU5ErkJggg==");
    }

    public static NoneTextureHandler getInstance() {
        return INSTANCE;
    }

    public IdentifierWrapper getTextureIdentifier(Cosmetic.CosmeticType cosmeticType) {
        // A type with no entry hands null to the decoder, which throws. If registration throws,
        // computeIfAbsent stores nothing, so the next call tries again.
        return textureIdentifiers.computeIfAbsent(cosmeticType, type -> IdentifierWrapper.fromIdentifier(TextureRegistry.registerTexture(Base64.getDecoder().decode(textureData.get(type)))));
    }
}
