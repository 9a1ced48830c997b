/*
 * Picture-in-picture renderer that draws cosmetic preview states into an offscreen texture. It
 * passes the pose stack and the wrapped PreviewRenderState to
 * CosmeticDisplayPlayerRenderer.render.
 */
package com.jallenex.bettercapes.screen.widget.cosmeticdisplayplayer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.jspecify.annotations.NonNull;

public class CosmeticDisplayPlayerGuiElementRenderer extends PictureInPictureRenderer<CosmeticDisplayPlayerGuiElementRenderState> {

    /**
     * Tells the picture-in-picture system which render state type this renderer handles.
     */
    @Override
    public @NonNull Class<CosmeticDisplayPlayerGuiElementRenderState> getRenderStateClass() {
        return CosmeticDisplayPlayerGuiElementRenderState.class;
    }

    @Override
    protected void renderToTexture(CosmeticDisplayPlayerGuiElementRenderState renderState, @NonNull PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {
        CosmeticDisplayPlayerRenderer.render(poseStack, renderState.state(), submitNodeCollector);
    }

    @Override
    protected @NonNull String getTextureLabel() {
        // Label given to the texture this renderer draws into.
        return "cape player";
    }
}
