// Stand-in for Mojang's com.mojang.blaze3d.platform.Lighting (Mojang name of class_308): lighting setups (drawing does nothing here).
package com.mojang.blaze3d.platform;

import net.minecraft.class_308;

public class Lighting extends class_308 {
    /**
     * Does nothing in this stub, unlike the game, where it picks the lighting later drawing uses.
     */
    public void setupFor(Entry entry) {
    }

    public enum Entry {
        PLAYER_SKIN
    }
}
