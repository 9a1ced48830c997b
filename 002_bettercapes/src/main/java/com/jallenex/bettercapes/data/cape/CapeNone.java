/*
 * The no-cape choice: it always reports the registry's none-cape texture and is never premium.
 */
package com.jallenex.bettercapes.data.cape;

import com.jallenex.bettercapes.registry.TextureRegistry;

import net.minecraft.class_2960;

public class CapeNone extends Cape {
    public CapeNone() {
        super(CapeType.NONE);
    }

    @Override
    public class_2960 getCapeTexture() {
        return TextureRegistry.noneCape;
    }

    @Override
    public boolean isPremium() {
        return false;
    }
}
