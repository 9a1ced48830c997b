/*
 * Draws the elytra cosmetic on the preview player. It skips drawing when there is no texture or a
 * shadow-highlight pass targets another part. Otherwise it shifts the pose and bakes an elytra
 * model with both wings spread to a fixed angle. It then submits the model fully lit, tinted by a
 * pulsing white when highlighted.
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

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.object.equipment.ElytraModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class ElytraRenderer {

    public static void renderElytra(MatrixStackWrapper matrixStackWrapper, Cosmetic cosmetic, PreviewRenderState state, SubmitNodeCollector vertexConsumerProvider) {
        if (cosmetic == null || cosmetic.getTextureIdentifier() == null) return;
        if (state.isShadowHighlightState() && !state.shadowPartToShow().equals(CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA)) return;

        matrixStackWrapper.push();

        // Offsets by 0.01 on Y and -0.09 on Z relative to the caller's pose; the pop below undoes
        // it.
        matrixStackWrapper.translate(0, 0.01f, -(0.09f));

        ModelPart modelPart = BetterCapes.getClient().getEntityModels().bakeLayer(ModelLayers.ELYTRA);

        // The wing angles are written onto the baked parts before the model is built. The render
        // state later passed to setupAnim carries the same 0.26179928 X and Z values.
        setupWingPose(modelPart);
        ElytraModel elytraEntityModel = new ElytraModel(modelPart);

        boolean highlight = state.highlightedPart().contains(CosmeticDisplayPlayerRenderer.HighlightPart.ELYTRA);

        HumanoidRenderState bipedEntityRenderState = new HumanoidRenderState();
        bipedEntityRenderState.elytraRotX = 0.26179928f;
        bipedEntityRenderState.elytraRotZ = -0.26179928f;

        elytraEntityModel.setupAnim(bipedEntityRenderState);

        vertexConsumerProvider.submitModel(elytraEntityModel, bipedEntityRenderState, matrixStackWrapper.unwrap(), RenderLayerWrapper.getRenderLayer(cosmetic.getTextureIdentifier(), highlight), LightmapTextureWrapper.MAX_LIGHT_COORDINATE, OverlayTexture.NO_OVERLAY, highlight ? PulsingAlphaColor.getWhitePulseColor() : -1, null, -1);

        matrixStackWrapper.pop();
    }

    /**
     * Both wings get the same X rotation of 0.26179928 radians (about 15 degrees). Their Z
     * rotations have opposite signs, so the left and right wings mirror each other.
     */
    private static void setupWingPose(ModelPart modelPart) {

        //Left Wing
        modelPart.getChild("left_wing").xRot = 0.26179928f;
        modelPart.getChild("left_wing").zRot = -0.26179928f;

        //Right Wing
        modelPart.getChild("right_wing").xRot = 0.26179928f;
        modelPart.getChild("right_wing").zRot = 0.26179928f;
    }
}
