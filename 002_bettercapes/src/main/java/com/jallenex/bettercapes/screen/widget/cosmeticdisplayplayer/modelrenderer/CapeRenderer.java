/*
 * Draws the cape cosmetic on the preview player. It skips drawing when there is no texture or when
 * a shadow-highlight pass targets another part. Otherwise it offsets and tilts the pose, bakes a
 * fresh cape model and submits it fully lit, with a pulsing tint when highlighted.
 */
package com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.modelrenderer;

import com.jallenex.bettercapes.BetterCapes;
import com.jallenex.bettercapes.data.cosmetic.Cosmetic;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.CosmeticDisplayPlayerRenderer;
import com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer.PreviewRenderState;
import com.jallenex.bettercapes.utils.PulsingAlphaColor;
import com.jallenex.bettercapes.wrapper.LightmapTextureWrapper;
import com.jallenex.bettercapes.wrapper.MatrixStackWrapper;
import com.jallenex.bettercapes.wrapper.RenderLayerWrapper;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerCapeModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Quaternionf;

public class CapeRenderer {

    public static void renderCape(MatrixStackWrapper matrixStackWrapper, Cosmetic cosmetic, PreviewRenderState state, SubmitNodeCollector vertexConsumerProvider) {
        if (cosmetic == null || cosmetic.getTextureIdentifier() == null) return;
        // In a shadow-highlight pass only the part named by shadowPartToShow is drawn, so the cape
        // returns early unless that part is CAPE.
        if (state.isShadowHighlightState() && !state.shadowPartToShow().equals(CosmeticDisplayPlayerRenderer.HighlightPart.CAPE)) return;

        // Paired with the pop at the end so the offset and tilt below do not leak into later
        // cosmetics' transforms.
        matrixStackWrapper.push();

        matrixStackWrapper.translate(0, 0.021f, -(0.2f));
        // Rotates 0.17 radians about the X axis after the translate, so the tilt pivots around the
        // shifted origin.
        matrixStackWrapper.multiply(new Quaternionf().rotateX(0.17f));

        PlayerCapeModel capeEntityModel = new PlayerCapeModel(BetterCapes.getClient().getEntityModels().bakeLayer(ModelLayers.PLAYER_CAPE));
        boolean highlight = state.highlightedPart().contains(CosmeticDisplayPlayerRenderer.HighlightPart.CAPE);

        // A highlighted cape gets the pulsing white color; otherwise -1 (all ARGB bits set, opaque
        // white) leaves the texture colors unchanged.
        vertexConsumerProvider.submitModel(
                (Model) (Object) capeEntityModel,
                new AvatarRenderState(),
                matrixStackWrapper.unwrap(),
                RenderLayerWrapper.getRenderLayer(cosmetic.getTextureIdentifier(), highlight),
                LightmapTextureWrapper.MAX_LIGHT_COORDINATE,
                OverlayTexture.NO_OVERLAY,
                highlight ? PulsingAlphaColor.getWhitePulseColor() : -1,
                null,
                -1
        );

        matrixStackWrapper.pop();
    }
}
