// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor (26.x): collects what a frame draws.
// Drawing does nothing; drawn text is recorded; picture-in-picture states go to guiRenderState.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor extends GuiGraphics {
    public final GuiRenderState guiRenderState = new GuiRenderState();

    public void text(Font font, String text, int x, int y, int color) {
        method_25303(font, text, x, y, color);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        method_27535(font, text, x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        method_25300(font, text, x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        method_27534(font, text, x, y, color);
    }

    /**
     * This and the next two methods draw nothing in this stub, unlike Minecraft, which adds the
     * line or textured quad to the frame.
     */
    public void horizontalLine(int x0, int x1, int y, int color) {
    }

    public void verticalLine(int x, int y0, int y1, int color) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight, int color) {
    }
}
