/*
 * Wraps an AnimatedTexture and passes all three provider calls straight through to it, so
 * unloading releases that texture's cape textures.
 */
package com.jallenex.bettercapes.data.cosmetic.textureprovider;

import com.jallenex.bettercapes.data.AnimatedTexture;
import com.jallenex.bettercapes.wrapper.IdentifierWrapper;

public class CustomTextureProvider extends TextureProvider {
    /**
     * Must be set before any provider method runs, because each one dereferences it.
     */
    public AnimatedTexture animatedTexture;

    @SuppressWarnings("unused")
    public CustomTextureProvider() {
    }

    public CustomTextureProvider(AnimatedTexture animatedTexture) {
        this.animatedTexture = animatedTexture;
    }

    @Override
    public IdentifierWrapper getTextureIdentifier() {
        return animatedTexture.getTexture();
    }

    @Override
    public void unloadIdentifier() {
        animatedTexture.unloadCapeTextures();
    }

    @Override
    public boolean isPremium() {
        return animatedTexture.isPremium();
    }
}
