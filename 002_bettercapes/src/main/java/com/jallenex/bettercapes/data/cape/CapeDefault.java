/*
 * A cape of type DEFAULT that has no texture, returning null, and is never premium.
 */
package com.jallenex.bettercapes.data.cape;

import net.minecraft.class_2960;

public class CapeDefault extends Cape {
    public CapeDefault() {
        super(CapeType.DEFAULT);
    }

    @Override
    public class_2960 getCapeTexture() {
        return null;
    }

    @Override
    public boolean isPremium() {
        return false;
    }
}
