// Stand-in for Minecraft's net.minecraft.client.gui.render.GuiRenderer: draws a GUI frame; each picture-in-picture
// state goes to the renderer for its kind.
package net.minecraft.client.gui.render;

import java.util.List;

import net.minecraft.class_11228;
import net.minecraft.class_11239;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

public class GuiRenderer extends class_11228 {
    public GuiRenderer(GuiRenderState renderState, MultiBufferSource.BufferSource bufferSource, List<class_11239<?>> renderers) {
        super(renderState, bufferSource, renderers);
    }

    public void render() {
        method_70890(null);
    }
}
