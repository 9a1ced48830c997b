/*
 * A user-supplied cape that owns its CapeTexture and UUID, plus a name and favourite flag that
 * start as empty and false; it counts as premium when its texture has more than one frame.
 */
package com.jallenex.bettercapes.data.cape;

import java.util.UUID;

import net.minecraft.class_2960;

public class CapeCustom extends Cape {
    public CapeTexture capeTexture;
    public UUID capeUUID;
    public String name;
    public boolean favourite;

    public CapeCustom(CapeTexture capeTexture, UUID capeUUID) {
        super(CapeType.CUSTOM);
        this.capeTexture = capeTexture;
        this.capeUUID = capeUUID;

        this.name = "";
        this.favourite = false;
    }

    @Override
    public class_2960 getCapeTexture() {
        return capeTexture.getCapeTexture();
    }

    @Override
    public boolean isPremium() {
        return capeTexture.frames.size() > 1;
    }


    /**
     * Frames register their textures again lazily if getCapeTexture is called after this.
     */
    public void removeCapeTexture() {
        capeTexture.unloadCapeTextures();
    }
}
