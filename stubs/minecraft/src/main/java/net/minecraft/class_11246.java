// Stand-in for Minecraft's GuiRenderState under its intermediary name class_11246: what one GUI frame holds to be
// drawn; the stand-in keeps its picture-in-picture states. Every object is a
// net.minecraft.client.renderer.state.gui.GuiRenderState.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11246 {
    protected final List<class_11256> pictureInPictureStates = new ArrayList<>();

    // The stand-in's own: the picture-in-picture states added this frame, in order.
    public List<class_11256> pictureInPictureStates() {
        return pictureInPictureStates;
    }

    public void method_70919() {
        pictureInPictureStates.clear();
    }
}
