/*
 * Draws the preview player's own skin. It picks a wide or slim player mesh and applies the state's
 * yaw and pitch to the head. It then submits the mesh with the skin texture at full light and no
 * tint, in the caller's current pose.
 */
package com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.modelrenderer;

import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.PreviewRenderState;
import com.jallenex.bettercapes.wrapper.LightmapTextureWrapper;
import com.jallenex.bettercapes.wrapper.MatrixStackWrapper;

import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class SkinModelRenderer {

    public static void renderSkinModel(MatrixStackWrapper matrixStackWrapper, PreviewRenderState state, SubmitNodeCollector vertexConsumerProvider) {
        // Without a skin there is no texture to bind, so nothing is drawn.
        if (state.skin() == null) return;

        NoEntityPlayerModel noEntityModel = getSkinModel(state.slim());
        noEntityModel.setHeadPos(state.yaw(), state.pitch());

        vertexConsumerProvider.submitModel(
                noEntityModel,
                new AvatarRenderState(),
                matrixStackWrapper.unwrap(),
                RenderTypes.armorCutoutNoCull(state.skin().toIdentifier()),
                LightmapTextureWrapper.MAX_LIGHT_COORDINATE,
                OverlayTexture.NO_OVERLAY,
                -1
        );
    }

    /**
     * Builds a new player mesh on every call, with no cube inflation and 64 by 64 texture
     * coordinates. slim selects the narrow-arm mesh and is also passed to the model.
     */
    public static NoEntityPlayerModel getSkinModel(boolean slim) {
        return new NoEntityPlayerModel(
                LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, slim), 64, 64).bakeRoot(),
                slim
        );
    }
}
