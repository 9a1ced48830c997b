// Stand-in for Minecraft's net.minecraft.client.gui.render.pip.PictureInPictureRenderer: draws one kind of
// picture-in-picture state; preparing a state renders it to its (absent) texture with a fresh pose stack.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.class_11239;
import net.minecraft.class_11246;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> extends class_11239<T> {
    protected PictureInPictureRenderer(MultiBufferSource.BufferSource bufferSource) {
        super(bufferSource);
    }

    protected PictureInPictureRenderer() {
        this(new MultiBufferSource.BufferSource());
    }

    @Override
    public Class<T> method_70903() {
        return getRenderStateClass();
    }

    public abstract Class<T> getRenderStateClass();

    @Override
    public void method_70913(T state, class_11246 guiRenderState, int guiScale) {
        prepare(state, guiRenderState, guiScale);
    }

    public void prepare(T state, class_11246 guiRenderState, int guiScale) {
        // The GUI render state and scale are ignored and no texture is made or drawn, unlike
        // Minecraft, which sizes a texture by the scale, renders into it and adds it to the GUI
        // state.
        renderToTexture(state, new PoseStack(), new SubmitNodeStorage());
    }

    protected abstract void renderToTexture(T state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector);

    protected abstract String getTextureLabel();
}
