/*
 * Resolves a cosmetic's texture and premium flag by looking up its type and numeric id in the
 * BuiltinCosmeticHandler singleton. Only that pair is stored here, and unloading does nothing.
 */
package com.jallenex.bettercapes.data.cosmetic.textureprovider;

import com.jallenex.bettercapes.data.BuiltinCosmeticHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

public class BuiltinTextureProvider extends TextureProvider{
    public Cosmetic.CosmeticType cosmeticType;
    public int id;

    @SuppressWarnings("unused")
    public BuiltinTextureProvider() {
    }

    public BuiltinTextureProvider(Cosmetic.CosmeticType cosmeticType, int id) {
        this.cosmeticType = cosmeticType;
        this.id = id;
    }

    @Override
    public IdentifierWrapper getTextureIdentifier() {
        // The handler is asked again on every call, and no result is cached here.
        return BuiltinCosmeticHandler.getInstance().getTexture(cosmeticType, id);
    }

    @Override
    public void unloadIdentifier() {
        // no-op
    }

    @Override
    public boolean isPremium() {
        return BuiltinCosmeticHandler.getInstance().isPremium(cosmeticType, id);
    }
}
