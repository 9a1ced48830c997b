/*
 * Extends the player model so a caller can set the head's rotation directly.
 */
package com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.modelrenderer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;

public class NoEntityPlayerModel extends PlayerModel {
    public NoEntityPlayerModel(ModelPart root, boolean thinArms) {
        super(root, thinArms);
    }

    /**
     * Angles are radians, like all model part rotations; the head is made visible again in case it
     * was hidden.
     */
    public void setHeadPos(float yaw, float pitch) {
        head.visible = true;
        head.yRot = yaw;
        head.xRot = pitch;
    }
}
