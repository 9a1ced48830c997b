// Stand-in for Minecraft's net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState: something drawn
// into its own texture and placed in the GUI at x0,y0-x1,y1.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.class_11256;
import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface PictureInPictureRenderState extends class_11256 {
    int x0();

    int x1();

    int y0();

    int y1();

    float scale();

    ScreenRectangle scissorArea();

    ScreenRectangle bounds();

    static ScreenRectangle getBounds(int x0, int y0, int x1, int y1, ScreenRectangle scissorArea) {
        ScreenRectangle bounds = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
        return scissorArea != null ? scissorArea.intersection(bounds) : bounds;
    }
}
