/*
 * Stands for "no cosmetic" of one type. It asks the NoneTextureHandler singleton for that type's
 * texture, is never premium and has nothing to unload.
 */
package com.jallenex.bettercapes.data.cosmetic.textureprovider;

import com.jallenex.bettercapes.data.NoneTextureHandler;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

public class NoneTextureProvider extends TextureProvider {
    public Cosmetic.CosmeticType cosmeticType;

    /**
     * Private, but Jackson can still call it by reflection when reading the NONE_TEXTURE_PROVIDER
     * subtype.
     */
    private NoneTextureProvider() {

    }

    public NoneTextureProvider(Cosmetic.CosmeticType cosmeticType) {
        this.cosmeticType = cosmeticType;
    }

    @Override
    public IdentifierWrapper getTextureIdentifier() {
        return NoneTextureHandler.getInstance().getTextureIdentifier(cosmeticType);
    }

    @Override
    public void unloadIdentifier() {
        // no-op
    }

    @Override
    public boolean isPremium() {
        return false;
    }
}
