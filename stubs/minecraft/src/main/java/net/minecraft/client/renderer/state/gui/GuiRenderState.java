// Stand-in for Minecraft's net.minecraft.client.renderer.state.gui.GuiRenderState: what one GUI frame holds to be drawn.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.class_11246;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class GuiRenderState extends class_11246 {
    public void addPicturesInPictureState(PictureInPictureRenderState state) {
        pictureInPictureStates.add(state);
    }

    public void reset() {
        method_70919();
    }
}
