/*
 * Draws the ears cosmetic on the preview player as two separate submissions, one per ear, so each
 * ear can be highlighted or shown on its own. renderEars shifts the pose once and calls
 * renderSingleEar for each ear that shouldRenderPart allows. renderSingleEar bakes a fresh ears
 * model, hides one child and submits the rest. Both ears share the one push and pop, so they get
 * the same translation.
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

import java.util.Objects;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerEarsModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Quaternionf;

public class EarsRenderer {

    public static void renderEars(MatrixStackWrapper matrixStackWrapper, Cosmetic cosmetic, PreviewRenderState state, SubmitNodeCollector vertexConsumerProvider) {
        if (cosmetic == null || cosmetic.getTextureIdentifier() == null) return;

        matrixStackWrapper.push();

        //Centers the ears to the head
        matrixStackWrapper.translate(0, 0, -(0.2f));

        // The RIGHT_EAR call hides the model's "left_ear" child and the LEFT_EAR call hides
        // "right_ear", so each submission draws only the child that is not hidden.
        if (shouldRenderPart(state, CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR)) {
            renderSingleEar(matrixStackWrapper, cosmetic, "left_ear", CosmeticDisplayPlayerRenderer.HighlightPart.RIGHT_EAR, state, vertexConsumerProvider);
        }
        if (shouldRenderPart(state, CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR)) {
            renderSingleEar(matrixStackWrapper, cosmetic, "right_ear", CosmeticDisplayPlayerRenderer.HighlightPart.LEFT_EAR, state, vertexConsumerProvider);
        }

        matrixStackWrapper.pop();
    }

    /**
     * hiddenPartName is the child skipped when drawing, while highlightedPart decides whether this
     * submission uses the highlight render layer and the pulsing tint.
     */
    private static void renderSingleEar(MatrixStackWrapper matrixStackWrapper, Cosmetic cosmetic, String hiddenPartName, CosmeticDisplayPlayerRenderer.HighlightPart highlightedPart, PreviewRenderState state, SubmitNodeCollector vertexConsumerProvider) {
        boolean highlight = state.highlightedPart().contains(highlightedPart);

        // Baking inside each call gives each ear its own part tree, so hiding a child here does
        // not hide it for the other ear's submission.
        HumanoidModel<AvatarRenderState> model = new PlayerEarsModel(BetterCapes.getClient().getEntityModels().bakeLayer(ModelLayers.PLAYER_EARS));

        // requireNonNull throws a NullPointerException at once if the ears model has no child with
        // this name, rather than failing later on a null part.
        Objects.requireNonNull(model.getChildPart(hiddenPartName)).skipDraw = true;

        vertexConsumerProvider.submitModel(
                model,
                new AvatarRenderState(),
                matrixStackWrapper.unwrap(),
                RenderLayerWrapper.getRenderLayer(cosmetic.getTextureIdentifier(), highlight),
                LightmapTextureWrapper.MAX_LIGHT_COORDINATE,
                OverlayTexture.NO_OVERLAY,
                highlight ? PulsingAlphaColor.getWhitePulseColor() : -1,
                null,
                -1
        );
    }

    private static Quaternionf rotationZYX(float rotateZ, float rotateY, float rotateX) {
        float halfX = rotateX * 0.5F;
        float sinX = org.joml.Math.sin(halfX);
        float cosX = org.joml.Math.cosFromSin(sinX, halfX);
        float halfY = rotateY * 0.5F;
        float sinY = org.joml.Math.sin(halfY);
        float cosY = org.joml.Math.cosFromSin(sinY, halfY);
        float halfZ = rotateZ * 0.5F;
        float sinZ = org.joml.Math.sin(halfZ);
        float cosZ = org.joml.Math.cosFromSin(sinZ, halfZ);
        float cosYcosZ = cosY * cosZ;
        float sinYsinZ = sinY * sinZ;
        float sinYcosZ = sinY * cosZ;
        float cosYsinZ = cosY * sinZ;
        double x = (sinX * cosYcosZ - cosX * sinYsinZ);
        double y = (cosX * sinYcosZ + sinX * cosYsinZ);
        double z = (cosX * cosYsinZ - sinX * sinYcosZ);
        double w = (cosX * cosYcosZ + sinX * sinYsinZ);
        return new Quaternionf(x, y, z, w);
    }

    /**
     * Outside a shadow-highlight pass both ears are drawn; inside one, only the ear equal to
     * shadowPartToShow passes, so at most one ear is submitted.
     */
    private static boolean shouldRenderPart(PreviewRenderState state, CosmeticDisplayPlayerRenderer.HighlightPart part) {
        return !state.isShadowHighlightState() || state.shadowPartToShow() == part;
    }
}
