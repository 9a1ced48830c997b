/*
 * Returns a texture identifier fixed at construction, so nothing is loaded or unloaded and the
 * result is never premium.
 */
package com.jallenex.bettercapes.data.cosmetic.textureprovider;

import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

public class PlaceholderTextureProvider extends TextureProvider {
    public IdentifierWrapper texture;

    @SuppressWarnings("unused")
    public PlaceholderTextureProvider() {
    }

    public PlaceholderTextureProvider(IdentifierWrapper identifierWrapper) {
        this.texture = identifierWrapper;
    }

    @Override
    public IdentifierWrapper getTextureIdentifier() {
        // Stays null after the no-argument constructor until texture is assigned.
        return texture;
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
