/*
 * Wraps an already loaded texture identifier and returns it as is; the field is transient, so Gson
 * neither writes nor reads it, and the cape is never premium.
 */
package com.jallenex.bettercapes.data.cape;

import net.minecraft.class_2960;

public class CapePlaceholder extends Cape {
    protected transient class_2960 loadedCapeTexture;

    public CapePlaceholder(class_2960 id) {
        super(CapeType.PLACEHOLDER);
        loadedCapeTexture = id;
    }

    @Override
    public class_2960 getCapeTexture() {
        return loadedCapeTexture;
    }

    @Override
    public boolean isPremium() {
        return false;
    }
}
