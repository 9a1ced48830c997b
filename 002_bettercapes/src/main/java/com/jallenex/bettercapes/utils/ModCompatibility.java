/*
 * Checks once, at class load, whether the waveycapes mod is loaded.
 */
package com.jallenex.bettercapes.utils;

import net.fabricmc.loader.api.FabricLoader;

public final class ModCompatibility {
    public static final boolean WAVEY_CAPES = FabricLoader.getInstance().isModLoaded("waveycapes");

    private ModCompatibility() {
    }
}
