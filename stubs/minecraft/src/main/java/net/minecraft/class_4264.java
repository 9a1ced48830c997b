// Stand-in for Minecraft's AbstractButton under its intermediary name class_4264: a widget that is pressed when
// clicked. method_25306(input) is the press entry point; the old no-argument method_25306() does the press.
package net.minecraft;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;

public abstract class class_4264 extends AbstractWidget {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_25306(class_11907 input) {
        method_25306();
    }

    public void method_25306() {
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        method_25306(event);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        context.method_27534(font(), method_25369(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
