// Stand-in for Minecraft's GuiGraphics under its intermediary name class_332. Drawing does nothing, except that
// drawn text is recorded ("x,y: text", in order) so a screen can be printed. Every object is a
// net.minecraft.client.gui.GuiGraphicsExtractor.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final List<String> drawnText = new ArrayList<>();
    private final class_4587 pose = new com.mojang.blaze3d.vertex.PoseStack();
    private final class_4597.class_4598 bufferSource = new net.minecraft.client.renderer.MultiBufferSource.BufferSource();

    // The stand-in's own: the text drawn so far.
    public List<String> drawnText() {
        return drawnText;
    }

    protected int recordText(class_327 font, String text, int x, int y) {
        drawnText.add(x + "," + y + ": " + text);
        return x + font.method_1727(text);
    }

    protected void recordCentered(class_327 font, String text, int x, int y) {
        recordText(font, text, x - font.method_1727(text) / 2, y);
    }

    public void method_25300(class_327 font, String text, int x, int y, int color) {
        recordCentered(font, text, x, y);
    }

    public void method_27534(class_327 font, class_2561 text, int x, int y, int color) {
        recordCentered(font, text.getString(), x, y);
    }

    public void method_35719(class_327 font, class_5481 text, int x, int y, int color) {
        recordCentered(font, String.valueOf(text), x, y);
    }

    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return recordText(font, text, x, y);
    }

    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        return recordText(font, text.getString(), x, y);
    }

    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        return recordText(font, String.valueOf(text), x, y);
    }

    public void method_25294(int x0, int y0, int x1, int y1, int color) {
    }

    public class_4587 method_51448() {
        return pose;
    }

    public class_4597.class_4598 method_51450() {
        return bufferSource;
    }

    public void method_51452() {
    }
}
