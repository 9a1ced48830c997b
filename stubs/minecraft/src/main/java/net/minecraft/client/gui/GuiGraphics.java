// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (1.21 name of GuiGraphicsExtractor). Drawing does
// nothing; drawn text is recorded.
package net.minecraft.client.gui;

import net.minecraft.class_332;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics extends class_332 {
    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        method_25300(font, text, x, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        method_27534(font, text, x, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        method_35719(font, text, x, y, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return method_25303(font, text, x, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return method_27535(font, text, x, y, color);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        method_25294(x0, y0, x1, y1, color);
    }
}
